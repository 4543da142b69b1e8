/*
 * Shows a static disclaimer page built by joining the disclaimer string resources, with a back
 * button that asks the host activity to pop this page.
 */
package net.fennora.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fennora.R;
import net.fennora.framework.util.PropertiesUtil;
import net.fennora.ui.IFragmentBackStackListener;

public class DisclaimerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_disclaimer, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The instanceof check makes the button a no-op when the fragment is detached or when the
        // host does not implement IFragmentBackStackListener.
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof IFragmentBackStackListener) {
                ((IFragmentBackStackListener) getActivity()).popDisclaimerFragment();
            }
        });

        // Each non-empty resource is appended with a trailing newline, so empty entries add no
        // blank lines and the result ends with a newline.
        StringBuffer sb = new StringBuffer();
        if(!"".equals(getString(R.string.disclaimer_text0))){
            sb.append(getString(R.string.disclaimer_text0) + "\n");
        }
        if(!"".equals(getString(R.string.disclaimer_text1))){
            sb.append(getString(R.string.disclaimer_text1)+ "\n");
        }
        // The third paragraph appears only for flavor values 4 or 0; other flavors skip it even
        // when the resource has text.
        if(!"".equals(getString(R.string.disclaimer_text2)) &&
                (PropertiesUtil.getPropertyFlavor(getContext()) == 4 ||
                        PropertiesUtil.getPropertyFlavor(getContext()) == 0)){
            sb.append(getString(R.string.disclaimer_text2)+ "\n");
        }
        if(!"".equals(getString(R.string.disclaimer_text3))){
            sb.append(getString(R.string.disclaimer_text3)+ "\n");
        }
        if(!"".equals(getString(R.string.disclaimer_text4))){
            sb.append(getString(R.string.disclaimer_text4)+ "\n");
        }
        if(!"".equals(getString(R.string.disclaimer_text5))){
            sb.append(getString(R.string.disclaimer_text5)+ "\n");
        }
        String text = sb.toString();

        TextView disclaimerContentTV = (TextView) view.findViewById(R.id.disclaimer_content);
        disclaimerContentTV.setText(text);
    }
}
