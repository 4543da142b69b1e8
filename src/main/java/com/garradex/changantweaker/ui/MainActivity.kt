/*
 * Runs the main screen. On launch it requests storage or media-image permission (chosen by SDK
 * level) and fine-location permission. It also shows a non-cancelable license dialog, and
 * bindViews runs only after the stored license flag is true. bindViews assigns the lateinit views,
 * pager, tabs and listeners, so the label and status helpers depend on it having run first. A
 * counter guarded by loadingLock keeps the loading overlay up while overlapping work such as the
 * update check is pending, and while resumed a main-looper Handler rebuilds the storage and RAM
 * bars every 5 seconds.
 */
package com.garradex.changantweaker.ui

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garradex.changantweaker.MyApp
import com.garradex.changantweaker.data.model.RegisterData
import com.garradex.changantweaker.clouds.ModExecutor
import com.garradex.changantweaker.navigation.DialogActionListener
import com.garradex.changantweaker.navigation.ScriptLogDialog

import paging.PageChangeCallback
import app.accessibility.PrefsHolder
import update.AbstractKey
import app.anim.curves.Curve

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Most view fields are lateinit and are assigned only in bindViews, so code that reads btnConnect,
 * tvVersion, viewPager and similar fields before the license is accepted would throw
 * UninitializedPropertyAccessException.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Read and cleared by onActivityResult for REQUEST_INSTALL_PERMISSION, and invoked only if the
     * package manager now allows installs. Clearing it first means one stored action runs at most
     * once per result.
     */
    var pendingInstallAction: (() -> Unit)? = null

    var updateInProgress = false

    lateinit var btnConnect: Button
    lateinit var tvClientId: TextView
    lateinit var tvIpAddress: TextView
    lateinit var tvStatus: TextView

    @JvmField var isConnecting = false

    var countdownTimer: CountDownTimer? = null

    var registerData: RegisterData? = null
    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var pagerAdapter: PagerAdapter
    lateinit var loadingContainer: View
    lateinit var tvVersion: TextView
    lateinit var tvAdbInfo: TextView
    lateinit var progressBar: ProgressBar

    var adbReady = false

    lateinit var preferencesManager: PrefsHolder

    /**
     * Number of pending operations that want the loading overlay. It is changed only while holding
     * loadingLock and is never allowed below zero.
     */
    var loadingCount = 0
    @JvmField var isResumed = false
    /**
     * Keeps the reboot dialog to at most one showing per activity instance, even though onResume
     * runs on every return to the foreground.
     */
    var adbRebootShown = false

    /**
     * Request codes that route results in onActivityResult and onRequestPermissionsResult. Each
     * must differ from the others, or one result would be handled as another.
     */
    val REQUEST_PICK_IMAGE = 101
    val REQUEST_STORAGE_PERMISSION = 102
    val REQUEST_LOCATION_PERMISSION = 103
    val REQUEST_INSTALL_PERMISSION = 104
    val loadingLock = Any()
    /**
     * Keyed by setting key, in registration order. Binding the same key again replaces the earlier
     * listener entry.
     */
    val settingSwitches = LinkedHashMap<String, SwitchCheckListener>()
    val settingsActions = LinkedHashMap<String, Any>()

    val maxAttempts = 3

    var adbInfo = "----"

    /**
     * Bound to the main looper, so statusRunnable's view rebuilding runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    // The storage details are refreshed every 5 s (the app's kind 5 of app.dispatch.DispatchTask, which can't be built).
    val statusRunnable: Runnable = object : Runnable {
        override fun run() {
            populateStorageInfo()
            // Reschedules itself, so the refresh keeps running until onPause removes it from the
            // handler queue.
            mainHandler.postDelayed(this, 5000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById call, including the two button lookups just below,
        // which run before the license check.
        setContentView(2131492892)

        findViewById<Button>(2131296358).setOnClickListener(ClickActionListener(this, 3))
        findViewById<Button>(2131296371).setOnClickListener(ClickActionListener(this, 1))

        preferencesManager = PrefsHolder(this)

        val permissionsToRequest = mutableListOf<String>()
        val sdkVersion = Build.VERSION.SDK_INT

        // Exactly one of these two checks can apply for a given SDK. For example, SDK 32 asks only
        // for READ_EXTERNAL_STORAGE and SDK 33 only for READ_MEDIA_IMAGES, matching the
        // media-permission split introduced in API 33.
        if (sdkVersion <= 32 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (sdkVersion >= 33 && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.READ_MEDIA_IMAGES)
        }
        if (permissionsToRequest.isNotEmpty()) {
            requestPermissions(permissionsToRequest.toTypedArray(), REQUEST_STORAGE_PERMISSION)
        }

        // запрос location permission
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Sent as a separate request with its own code, so its result arrives under
            // REQUEST_LOCATION_PERMISSION and not mixed with the storage result.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION_PERMISSION)
        }

        val prefs = preferencesManager.prefs
        // Defaults to false, so a fresh install or cleared preferences lead to the license dialog
        // before any views are bound.
        var licenseAccepted = prefs.getBoolean("license_accepted", false)
        if (!licenseAccepted) {
            val licenseText = TextView(this).apply {
                text = """
                    ОТКАЗ ОТ ОТВЕТСТВЕННОСТИ
                    
                    Используя данное приложение, вы соглашаетесь со следующими условиями:
                    
                    1. Приложение предоставляется "КАК ЕСТЬ", без каких-либо гарантий, явных или подразумеваемых, включая, но не ограничиваясь, гарантии товарной пригодности, соответствия определенным целям и ненарушения прав.
                    
                    2. Разработчики не несут ответственности за любой прямой, косвенный, случайный, специальный или последующий ущерб, включая, но не ограничиваясь, потерю данных, прибыли или производительности, возникшие в результате использования или невозможности использования приложения.
                    
                    3. Вы используете это приложение на свой страх и риск. Модификации, вносимые в систему автомобиля, могут повлиять на его работу и гарантийное обслуживание.
                    
                    4. Разработчики не гарантируют совместимость приложения со всеми версиями программного обеспечения автомобиля.
                    
                    5. Вы несете полную ответственность за любые последствия, возникшие в результате использования данного приложения.
                    
                    6. Приложение собирает и отправляет на сервер различные данные об автомобиле и его системах, необходимые для правильного подбора параметров модификаций. Эти данные могут включать, но не ограничиваются: идентификаторы устройства, версии программного обеспечения, параметры настроек, технические характеристики и другую информацию о состоянии автомобиля. Используя приложение, вы соглашаетесь на сбор и обработку этих данных.
                    
                    Продолжая использовать приложение, вы подтверждаете, что прочитали, поняли и согласны с вышеуказанными условиями.
                """.trimIndent()
                setTextSize(14f)
                setPadding(30, 30, 30, 30)
            }
            val scrollView = ScrollView(this).apply {
                addView(licenseText)
            }

            // Not cancelable, so the user must choose. Accept stores the flag asynchronously with
            // apply() and then binds the views, while decline finishes the activity without ever
            // binding them.
            val dialog = AlertDialog.Builder(this)
                .setTitle("Лицензионное соглашение")
                .setView(scrollView)
                .setCancelable(false)
                .setPositiveButton("Принять") { _, _ ->
                    prefs.edit().putBoolean("license_accepted", true).apply()
                    bindViews()
                }
                .setNegativeButton("Отклонить") { _, _ ->
                    finish()
                }
                .create()

            dialog.show()
        } else {
            bindViews()
        }
    }

    /**
     * Called exactly once per onCreate path, either directly or from the license accept button. It
     * must assign the lateinit fields before updateVersionLabel, the adapter setup and the
     * connect-button styling use them.
     */
    fun bindViews() {
        btnConnect = findViewById(2131296362)
        viewPager = findViewById(2131296800)
        tabLayout = findViewById(2131296720)
        loadingContainer = findViewById(2131296352)
        progressBar = findViewById(2131296634)
        tvVersion = findViewById(2131296793)
        tvAdbInfo = findViewById(2131296775)

        tvClientId = findViewById(2131296778)
        tvIpAddress = findViewById(2131296784)
        tvStatus = findViewById(2131296782)

        tvClientId.setOnClickListener(ClickActionListener(this, 4))
        // Both runnables are queued through runOnUiThread. From the main thread this runs them
        // immediately, in the order 2 then 1.
        runOnUiThread(UiActionRunnable(2, this))

        runOnUiThread(UiActionRunnable(1, this))

        val clearConnectionCacheButton: Button = findViewById(2131296370)
        clearConnectionCacheButton.setOnClickListener(ClickActionListener(this, 5))
        clearConnectionCacheButton.setOnLongClickListener(SleepModeLongClickListener(this))

        val showLogsButton = findViewById<Button>(2131296365)
        showLogsButton.setOnClickListener(ClickActionListener(this, 2))
        // A static holder now points at a dialog bound to this activity instance, and a later
        // bindViews on a new instance replaces it.
        ModExecutor.scriptLog = ScriptLogDialog(this)


        updateVersionLabel()

        updateAdbInfo()

        updateAdbInfo()

        populateStorageInfo()


        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        if (prefs.getBoolean("auto_connect", false)) {
            // Runs UiActionRunnable mode 0 after 500 ms, but only when the auto_connect preference
            // toggled in the options menu is true.
            Handler(Looper.getMainLooper()).postDelayed(UiActionRunnable(0, this), 500)
        }

        btnConnect.setBackgroundColor(getColor(2131034147))
        btnConnect.setTextColor(getColor(2131034902))

        pagerAdapter = PagerAdapter(this)
        // The adapter must be set before TabLayoutMediator.attach, which throws
        // IllegalStateException if ViewPager2 has no adapter yet.
        viewPager.setAdapter(pagerAdapter)

        TabLayoutMediator(tabLayout, viewPager, (TabLayoutMediatorCallback(this)))
            .attach()

        viewPager.registerOnPageChangeCallback(PageChangeCallback(2, this))

        btnConnect.setOnClickListener(ClickActionListener(this, 0))

        updateAdbInfo()
    }

    /**
     * Each switch gets its own fresh BooleanRef, shared only with its SwitchCheckListener. The
     * listener is stored by key and also installed as the switch's checked-change listener,
     * replacing any previous one.
     */
    fun bindSettingSwitch(
        toggle: Switch,
        modName: String,
        key: String,
        option: Function3<*, *, *, *>?,
        action: ((Boolean) -> Unit)?,
        states: Map<String, *>?
    ) {
        // A mutable boolean box that starts false, letting the listener keep a flag across
        // callbacks without a field on this activity.
        val updating = Ref.BooleanRef()

        val switchSetting = SwitchCheckListener(modName, updating, this, key, toggle, states, action, option)
        settingSwitches[key] = switchSetting
        toggle.setOnCheckedChangeListener(switchSetting)
    }

    /**
     * Synchronized so that concurrent callers cannot lose increments. Each call shows the overlay,
     * even if it is already visible.
     */
    fun incrementLoading() = synchronized(loadingLock) {
        loadingCount++
        setLoadingVisible(true)
    }

    fun decrementLoading() = synchronized(loadingLock) {
        // Floored at zero, so an unmatched decrement cannot push the count negative. For example,
        // two increments then one decrement leave 1 and the overlay stays visible; a second
        // decrement hides it.
        loadingCount = (loadingCount - 1).coerceAtLeast(0)
        if (loadingCount == 0) setLoadingVisible(false)
    }

    fun setLoadingVisible(visible: Boolean) {
        // Looks the views up by id and does not use the lateinit fields, so this works even before
        // bindViews has assigned them, since the content view is set in onCreate.
        val loadingContainer: View = findViewById(2131296352)
        val progressBar: ProgressBar = findViewById(2131296634)
        val visibility = if (visible) View.VISIBLE else View.GONE
        loadingContainer.setVisibility(visibility)
        progressBar.setVisibility(visibility)
    }

    fun updateAdbInfo() {
        // Runs on the IO dispatcher within lifecycleScope, so the work is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { UpdateAdbInfoAction(this@MainActivity).run() }
    }

    fun showStatusMessage(message: String?, isError: Boolean) {
        // Posted with runOnUiThread, so callers on background threads such as IO coroutines can
        // report status safely.
        runOnUiThread(ConnectButtonUpdater(this, isError, message))
    }

    /**
     * Rebuilds the whole list on each call. removeAllViews prevents the 5-second refresh from
     * stacking duplicate rows. Each readable path adds a bold title followed by a row with a bar
     * and text, and RAM is always appended last.
     */
    fun populateStorageInfo() {
        val container = findViewById<LinearLayout>(2131296714)
        container.removeAllViews()

        // список путей для отображения
        val storagePaths = mutableListOf(
            "System" to "/",
            "Data" to "/data",
            "FOTA" to "/fota",
            "Resources" to "/resources",
            "SDCard (virtual)" to "/sdcard"
        )

        // поиск карт на /storage
        val externalVolumes = File("/storage").listFiles()?.filter { it.isDirectory && it.name != "emulated" && it.name != "self" } ?: emptyList()
        externalVolumes.forEach { volume ->
            storagePaths.add("Removable (${volume.name})" to volume.absolutePath)
        }

        // статистика для каждого пути
        for ((label, path) in storagePaths) {
            try {
                // StatFs throws for a missing or unreadable path. The catch below then skips that
                // entry entirely, so no title or row is added for it.
                val stat = StatFs(path)
                val total = stat.totalBytes
                val free = stat.availableBytes
                val used = total - free
                // Multiplies before dividing in Long to keep precision, and integer division
                // truncates. For example, total 32 GiB and free 8 GiB gives used 24 GiB and
                // 24*100/32 = 75 percent; a true 69.9 percent shows as 69. A zero total yields 0
                // and avoids dividing by zero.
                val usedPercent = if (total > 0) (used * 100 / total).toInt() else 0

                // создаем заголовок
                val titleText = TextView(this).apply {
                    text = label
                    textSize = 20f
                    setTextColor(getColor(2131034146))
                    setTypeface(null, Typeface.BOLD)
                }
                container.addView(titleText)

                // создаем строку с прогресс-баром и текстом
                val storageRow = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // 8 dp of bottom spacing converted to pixels using the screen density.
                    setPadding(0, 0, 0, (8 * resources.displayMetrics.density).toInt())
                }

                // прогресс-бар
                val progressBar = ProgressBar(
                    this,
                    null,
                    android.R.attr.progressBarStyleHorizontal
                ).apply {
                    max = 100
                    progress = usedPercent
                    // A width of 0 with weight 1 lets the bar take all row width the text beside
                    // it doesn't use.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        dpToPx(24),
                        1f
                    )
                    // цвета для заполнения
                    val progressColor = when {
                        // The thresholds are inclusive. 90 percent and above is red, 70 to 89 is
                        // yellow, and anything lower is green, so exactly 70 is yellow.
                        usedPercent >= 90 -> Color.parseColor("#F44336") // красный
                        usedPercent >= 70 -> Color.parseColor("#FFEB3B") // жёлтый
                        else -> Color.parseColor("#4CAF50") // зелёный
                    }
                    progressTintList = ColorStateList.valueOf(progressColor)
                }

                // текст
                val text = TextView(this).apply {
                    this.text = "${formatGigabytes(used)} / ${formatGigabytes(total)}"
                    textSize = 18f
                    setTextColor(getColor(2131034146))
                    setPadding(dpToPx(8), 0, 0, 0)
                }

                // добавляем элементы в строку
                storageRow.addView(progressBar)
                storageRow.addView(text)
                container.addView(storageRow)

            } catch (e: Exception) {
                // ошибка чтения пути
            }
        }

        // информация о ram
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        // Fills memInfo in place. availMem is what the system reports as available, so "used" here
        // is total minus that figure.
        activityManager.getMemoryInfo(memInfo)
        val totalRam = memInfo.totalMem
        val availRam = memInfo.availMem
        val usedRam = totalRam - availRam
        val usedRamPercent = if (totalRam > 0) (usedRam * 100 / totalRam).toInt() else 0

        // заголовок RAM
        val ramTitle = TextView(this).apply {
            text = "RAM"
            textSize = 20f
            setTextColor(getColor(2131034146))
            setTypeface(null, Typeface.BOLD)
        }
        container.addView(ramTitle)

        // строка с прогресс-баром и текстом RAM
        val ramRow = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, (8 * resources.displayMetrics.density).toInt())
        }

        val ramProgressBar = ProgressBar(
            this,
            null,
            android.R.attr.progressBarStyleHorizontal
        ).apply {
            max = 100
            progress = usedRamPercent
            layoutParams = LinearLayout.LayoutParams(
                0,
                dpToPx(24),
                1f
            )
            // Uses the same inclusive 90/70 thresholds as the storage bars, so RAM and disk colors
            // read alike.
            val progressColor = when {
                usedRamPercent >= 90 -> Color.parseColor("#F44336") // красный
                usedRamPercent >= 70 -> Color.parseColor("#FFEB3B") // жёлтый
                else -> Color.parseColor("#4CAF50") // зелёный
            }
            progressTintList = ColorStateList.valueOf(progressColor)
        }

        val ramText = TextView(this).apply {
            this.text = "${formatGigabytes(usedRam)} / ${formatGigabytes(totalRam)}"
            textSize = 18f
            setTextColor(getColor(2131034146))
            setPadding(dpToPx(8), 0, 0, 0)
        }

        ramRow.addView(ramProgressBar)
        ramRow.addView(ramText)
        container.addView(ramRow)
    }

    /**
     * Truncates toward zero. For example, 24 dp at density 1.5 gives 36 px, and 8 dp at density
     * 1.33 gives 10 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    override fun onResume() {
        super.onResume()
        // Removing before posting stops repeated onResume calls from starting a second, parallel
        // 5-second loop.
        mainHandler.removeCallbacks(statusRunnable)
        mainHandler.post(statusRunnable)
        // MyApp.needsAdbReboot is cleared here so that other activity instances don't show the
        // same dialog again.
        if (!adbRebootShown && MyApp.needsAdbReboot) {
            adbRebootShown = true
            MyApp.needsAdbReboot = false
            com.garradex.changantweaker.utils.DeviceUtils.showRebootDialog(
                this,
                "Компоненты твикера настроены, требуется перезагрузить ГУ"
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the refresh loop while the activity is not in the foreground. onResume restarts it
        // immediately.
        mainHandler.removeCallbacks(statusRunnable)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // результат проверяется, но дальнейших действий не выполняется
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        } else if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.isNotEmpty()) {
            val locationGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
    }

    fun updateVersionLabel() {
        // Null when no registration data has arrived yet, which leads to the default label.
        val status = registerData?.clientStatus

        if (status.isNullOrBlank()) {
            // текст по умолчанию
            tvVersion.text = buildStyledLabel("Версия:", "v27.0", null)
            return
        }

        // динамический текст со статусом
        val text = "Версия: v27.0 $status"
        val spannable = SpannableString(text)

        // стилизация "Версия:"
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // цвет для статуса
        val statusUpper = status.uppercase()
        // Matching is case-insensitive through uppercase(). An unknown status keeps the view's
        // current text color, so it looks unstyled.
        val colorRes = when (statusUpper) {
            "GOLD" -> 2131034208
            "SILVER" -> 2131034891
            "PLATINUM" -> 2131034871
            "FREE" -> 2131034210
            else -> null
        }

        val color = if (colorRes != null) getColor(colorRes) else tvVersion.currentTextColor
        // Finds the first occurrence of the status. For example, "Gold" in "Версия: v27.0 Gold"
        // starts at index 14 and ends at 18.
        val start = text.indexOf(status)
        val end = start + status.length
        spannable.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvVersion.text = spannable
    }

    /**
     * Bolds boldPart and, only if a color is given, colors the text after the single joining
     * space. For example, "Версия:" and "v27.0" give bold 0 to 7 and color 8 to 13; a null color
     * leaves the second part plain.
     */
    fun buildStyledLabel(boldPart: String, normalPart: String, color: Int?): SpannableString {
        val full = "$boldPart $normalPart"
        val spannable = SpannableString(full)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, boldPart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        color?.let {
            spannable.setSpan(
                ForegroundColorSpan(it),
                boldPart.length + 1,
                full.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    fun formatGigabytes(bytes: Long): String {
        // Divides by 1024^3, giving binary gigabytes. For example, 1,610,612,736 bytes formats as
        // 1.50. Formatting uses the default locale, so the decimal separator may be a comma.
        val gb = bytes.toDouble() / (1024 * 1024 * 1024)
        return "%.2f ГБ".format(gb)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            2131296305 -> {
                // Переключение автоподключения
                item.isChecked = !item.isChecked
                val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
                prefs.edit().putBoolean("auto_connect", item.isChecked).apply()
                true
            }
            2131296304 -> {
                // Диалог "О программе"
                val version = try {
                    // Falls back to "?" if the package info lookup throws.
                    packageManager.getPackageInfo(packageName, 0).versionName
                } catch (_: Exception) {
                    "?"
                }

                val view = layoutInflater.inflate(2131492915, null)

                val tvAboutText = view.findViewById<TextView>(2131296773)
                val tvTelegram = view.findViewById<TextView>(2131296774)
                val imgAvatar = view.findViewById<ImageView>(2131296511)

                val clientIdValue = registerData?.clientId
                // A null or blank client id is replaced by a colored prompt to connect first.
                val clientIdText: CharSequence = if (clientIdValue.isNullOrBlank()) {
                    android.text.SpannableString("Подключитесь к серверу для получения ID").apply {
                        setSpan(
                            ForegroundColorSpan(getColor(2131034883)),
                            0, this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    clientIdValue
                }

                try {
                    val systemProperties = Class.forName("android.os.SystemProperties")
                    val get = systemProperties.getMethod("get", String::class.java, String::class.java)
                    get.invoke(null, "ro.build.display.id", "") as String
                } catch (_: Exception) {
                }

                // When ADB over TCP is reported off, a colored message replaces the client id.
                // Otherwise the id, or the prompt built above, is shown.
                val adbStatus = if (!com.garradex.changantweaker.utils.DeviceUtils.isAdbTcpEnabled()) {
                    android.text.SpannableString("Wi-Fi-ADB не включен").apply {
                        setSpan(
                            ForegroundColorSpan(getColor(2131034883)),
                            0, this.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    android.text.SpannableString(clientIdText)
                }

                val aboutText = android.text.SpannableStringBuilder()
                    .append("Changan Tweaker\nВерсия: $version\n\nАвтор: jdoe\n© 2025\n\nClient ID: ")
                    .append(adbStatus)

                tvAboutText.text = aboutText
                tvTelegram.text = "https://news.example"
                tvTelegram.setAutoLinkMask(Linkify.WEB_URLS)
                tvTelegram.setLinksClickable(true)

                imgAvatar.setImageResource(2131165347)

                AlertDialog.Builder(this)
                    .setTitle("О программе")
                    .setView(view)
                    .setPositiveButton("OK", DialogActionListener(6))
                    .show()
                true
            }
            2131296313 -> {
                // true is passed as showUpToDateToast, so a manual check can report that no update
                // was found.
                checkForUpdateManually(true)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets the checkbox from the stored preference, so the menu matches what the toggle handler
     * last saved.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131623936, menu)

        // Установка начального состояния чекбокса автоподключения из SharedPreferences
        val prefs = getSharedPreferences("app_settings", MODE_PRIVATE)
        val autoConnect = prefs.getBoolean("auto_connect", false)
        menu.findItem(2131296305)?.isChecked = autoConnect

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful pick that returned an intent. A missing uri is skipped without
        // any message.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            val uri = data.data
            if (uri != null) {
                try {
                    val inputStream = contentResolver.openInputStream(uri)
                    // Always uses the same file name, so each pick overwrites the previous image.
                    val outputFile = File(filesDir, "selected_image.jpg")
                    inputStream?.use { input ->
                        outputFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    android.widget.Toast.makeText(this, "Картинка сохранена!", android.widget.Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    android.widget.Toast.makeText(this, "Ошибка сохранения: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                }
            }
        }
        // Checked independently of the pick branch. The decision is based on the current install
        // permission, not on resultCode.
        if (requestCode == REQUEST_INSTALL_PERMISSION) {
            val action = pendingInstallAction
            pendingInstallAction = null
            if (this.packageManager.canRequestPackageInstalls()) {
                action?.invoke()
            } else {
                android.widget.Toast.makeText(
                    this,
                    "Без разрешения на установку обновление невозможно",
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    fun checkForUpdateManually(showUpToDateToast: Boolean) {
        // Null TUID or VIN values are replaced with fixed marker strings, so the request still
        // runs.
        val carConfigManager = (application as MyApp).carConfigManager
        val tuid = carConfigManager.getTuid() ?: "TUID_IS_NULL"
        val vin = carConfigManager.getVin() ?: "VIN_IS_NULL"
        // Balanced by exactly one decrementLoading, in onSuccess or in onFailure, so the shared
        // overlay counter returns to its prior value.
        incrementLoading()
        AbstractKey.checkUpdate(vin, tuid, showUpToDateToast, object : AbstractKey.Callback<RegisterData?> {
            override fun onSuccess(data: RegisterData?) {
                decrementLoading()
            }
            // Handling of the Curve result is passed to a separate closure that holds this
            // activity.
            override fun onResult(result: Curve) = MainActivityCheckForUpdateManuallyClosure(this@MainActivity)(result)
            override fun onFailure(errorMessage: String?, serverStatus: String?) {
                decrementLoading()
                android.widget.Toast.makeText(this@MainActivity, "Ошибка проверки обновлений: $errorMessage", android.widget.Toast.LENGTH_LONG).show()
            }
        })
    }

    companion object {
        /** Read by navigation.DialogActionListener (modes 5 and 6). */
        const val DEFAULT_FLAG = 0

        /**
         * Looks the button up by id and does not use btnConnect. It is enabled only when adbReady
         * is true, ADB over TCP is on, and a status exists that isn't FREE in any case. For
         * example, "free" becomes "FREE" and disables the button.
         */
        fun updateConnectButton(activity: MainActivity) {
            val btnConnect = activity.findViewById<Button>(2131296371)
            val status = activity.registerData?.clientStatus?.uppercase()
            val isEnabled = activity.adbReady && com.garradex.changantweaker.utils.DeviceUtils.isAdbTcpEnabled() && status != null && status != "FREE"

            btnConnect.isEnabled = isEnabled
            btnConnect.backgroundTintList = ColorStateList.valueOf(
                activity.getColor(
                    if (isEnabled) 2131034899
                    else 2131034891
                )
            )
        }

        /**
         * Walks interfaces that are up and returns the first non-loopback address whose text
         * contains a dot, which picks IPv4 over colon-form IPv6. Returns "-" if nothing matches or
         * enumeration throws.
         */
        fun getLocalIpAddress(activity: MainActivity): String {
            try {
                val interfaces = java.net.NetworkInterface.getNetworkInterfaces()
                while (interfaces.hasMoreElements()) {
                    val networkInterface = interfaces.nextElement()
                    if (networkInterface.isUp) {
                        val addresses = networkInterface.inetAddresses
                        while (addresses.hasMoreElements()) {
                            val inetAddress = addresses.nextElement()
                            val hostAddress = inetAddress.hostAddress
                            if (!inetAddress.isLoopbackAddress && hostAddress != null && hostAddress.contains(".")) {
                                return hostAddress
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // ошибка получения IP-адреса
            }
            return "-"
        }
    }
}
