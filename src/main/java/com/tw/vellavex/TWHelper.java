/*
 * Loads a native library once at class init and wraps its check call, returning -1 when loading
 * failed or the call throws.
 */
package com.tw.vellavex;

public class TWHelper
{
	private static boolean mLoadSucceed = false;
	
	static
	{
		try{
			System.loadLibrary( "TWHelper" );
			mLoadSucceed = true;
		}catch(Throwable e){
            e.printStackTrace();
        }
	}
	
	private static native int check(int[] key);
	
	public static int tw_check(int[] key)
	{
		try{
			if(mLoadSucceed)
			{
				return check(key);
			}
		}catch(Throwable e){
            e.printStackTrace();
        }
		
		return -1;
	}
}
