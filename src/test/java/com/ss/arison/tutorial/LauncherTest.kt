/*
 * Robolectric tests that drive FilesystemLauncher through its lifecycle and read the screen as the
 * texts of all shown TextViews in tree order. Before each test a file a and a folder b containing
 * c are created in external storage, so the listing is the storage path followed by a and b. After
 * each test the activity is destroyed and must have left the EventBus. Tests tap views by text
 * prefix and post bus events, then check the visible texts, analytics log lines, stored
 * configuration and text styling.
 */
package com.ss.arison.tutorial

import android.graphics.*
import android.os.Environment
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.ss.arison.R
import com.ss.arison.events.*
import com.ss.berris.events.PremiumChangedEvent
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import java.io.File

/**
 * Recurses only into shown views, so a gone lock button or a hidden widget drops out together with
 * its children.
 */
fun shown(view: View): List<View> = if (!view.isShown) listOf() else
    listOf(view) + (view as? ViewGroup)?.run { (0 until childCount).flatMap { shown(getChildAt(it)) } }.orEmpty()

fun texts(launcher: FilesystemLauncher) = shown(launcher.window.decorView).filterIsInstance<TextView>()

@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() = texts(Robolectric.buildActivity(FilesystemLauncher::class.java).setup().get()).forEach { println(it.text) }
}

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    val dir = Environment.getExternalStorageDirectory()
    val controller = Robolectric.buildActivity(FilesystemLauncher::class.java)
    val launcher = controller.get()
    val bus = EventBus.getDefault()
    val listing = listOf("$dir", "a", "b")

    @Before
    fun start() {
        File(dir, "b/c").mkdirs()
        File(dir, "a").createNewFile()
        controller.setup()
    }

    @After
    fun destroyUnregisters() = assertEquals(false, bus.isRegistered(controller.pause().stop().destroy().get()))

    fun shows() = texts(launcher).map { "${it.text}" }

    /**
     * Clicks the first shown TextView whose text starts with the argument; the path header is
     * reached with the storage path.
     */
    fun tap(text: String) = texts(launcher).first { it.text.startsWith(text) }.performClick()

    @Test
    fun startListsStorageFolder() {
        assertEquals(listing + "Unlock", shows())
    }

    @Test
    fun rewardedAdUnlocksBrowsing() {
        tap("b")
        tap("Unlock")
        tap("b")
        assertEquals(listOf("$dir/b", "c"), shows())
        assertEquals(4, ShadowLog.getLogsForTag("Analytics").size)
    }

    @Test
    fun premiumUnlocks() {
        bus.post(PremiumChangedEvent(true))
        assertEquals(listing, shows())
    }

    @Test
    fun iconPickerSwitchesIconSetOrDisables() {
        // Each pair is (row to tap, row expected checked): row 1 starts checked and row 3 is
        // picked, then row 3 is checked and row 0 is picked.
        for ((row, marked) in listOf(3 to 1, 0 to 3)) {
            tap("$dir")
            ShadowLooper.idleMainLooper()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(true, (list.getChildAt(marked) as Checkable).isChecked)
            // Actions 0 and 1 are ACTION_DOWN and ACTION_UP one pixel inside the row, which the
            // stub listener turns into a row click.
            for (action in 0..1) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, list.getChildAt(row).top + 1f, 0))
            val icon = texts(launcher).firstOrNull { it.text == "b" }?.compoundDrawables?.get(0)
            if (row > 0) assertEquals(R.drawable.ic_folder_2, Shadows.shadowOf(icon).createdFromResId)
        }
        assertEquals(listOf(-1, 2), launcher.configurations.run { listOf(widgetId, iconSetId) })
        assertEquals(0, shows().size)
        assertEquals(false, controller.recreate().get().isStarted())
    }

    @Test
    fun consoleStyleAndWidgetChangeRebuild() {
        bus.post(ConsoleStyleEvent(1))
        assertEquals(listing + "Unlock", shows())
        bus.post(WidgetChangedEvent(1))
        assertEquals(0, shows().size)
    }

    @Test
    fun themeColourAndTypefaceReachWidgetAndPlugin() {
        launcher.setupThemeColor(Color.RED)
        launcher.onTypefaceChanged(Typeface.SERIF)
        assertEquals(listOf(Color.RED to Typeface.SERIF), texts(launcher).map { it.currentTextColor to it.typeface }.distinct())
    }

    @Test
    fun resumeRelists() {
        controller.pause()
        File(dir, "d").createNewFile()
        controller.resume()
        assertEquals(listing + "d" + "Unlock", shows())
    }
}
