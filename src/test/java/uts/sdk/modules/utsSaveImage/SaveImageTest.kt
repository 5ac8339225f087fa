/*
 * Tests saveImageToAlbumByJs against Robolectric's content resolver, which records every insert,
 * update and delete. A decodable source is written as a pending JPEG entry and then released. An
 * undecodable one has its entry removed. Without an application context, nothing is inserted.
 */
package uts.sdk.modules.utsSaveImage

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore.Images.Media
import io.dcloud.uts.android.hostAppContext
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SaveImageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val resolver = shadowOf(context.contentResolver)
    // The entry that the media provider creates first.
    private val firstEntry = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, 1)

    @Test
    fun savesTheDecodedImageAsAPendingJpegEntry() {
        val png = File(context.cacheDir, "in.png")
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The device's media provider: the entry's bytes go to this stream.
        val written = ByteArrayOutputStream()
        // Registered before the save, so that the bytes written to the new entry are captured.
        resolver.registerOutputStream(firstEntry, written)
        hostAppContext = context

        assertTrue(saveImageToAlbumByJs(png.path, "photo.jpg"))
        val inserted = resolver.insertStatements.single()
        assertEquals(Media.EXTERNAL_CONTENT_URI, inserted.uri)
        val values = inserted.contentValues
        assertEquals("photo.jpg", values.getAsString(Media.DISPLAY_NAME))
        assertEquals("image/jpeg", values.getAsString(Media.MIME_TYPE))
        assertEquals("Pictures/SavedImages", values.getAsString(Media.RELATIVE_PATH))
        // The entry is inserted as pending, which hides it from other apps until it is released.
        assertEquals(1, values.getAsInteger(Media.IS_PENDING))
        val jpeg = written.toByteArray()
        // FF D8 opens every JPEG stream, which shows that the PNG source was re-encoded.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
        assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        val released = resolver.updateStatements.single()
        assertEquals(firstEntry, released.uri)
        // The single update clears IS_PENDING on that same entry once the bytes are written.
        assertEquals(0, released.contentValues.getAsInteger(Media.IS_PENDING))
    }

    @Test
    fun anUndecodableSourceFailsAndRemovesTheEmptyEntry() {
        hostAppContext = context
        // No such file exists, so decoding fails after the entry has already been inserted.
        assertFalse(saveImageToAlbumByJs(File(context.cacheDir, "none.png").path, "photo.jpg"))
        assertEquals(firstEntry, resolver.deleteStatements.single().uri)
        // The entry is never released.
        assertTrue(resolver.updateStatements.isEmpty())
    }

    @Test
    fun noAppContextSavesNothing() {
        hostAppContext = null
        // Fails before any insert when hostAppContext is null.
        assertFalse(saveImageToAlbumByJs("in.png", "photo.jpg"))
        assertTrue(resolver.insertStatements.isEmpty())
    }
}
