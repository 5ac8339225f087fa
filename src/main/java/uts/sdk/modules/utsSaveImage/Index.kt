/*
 * Decodes an image file and saves it as a JPEG into the shared Images collection through
 * MediaStore, returning whether it worked. It inserts an entry first and then writes the bitmap to
 * that entry's output stream. On Android 10 and above the entry goes under Pictures/SavedImages
 * and is marked pending while being written, then the mark is cleared. Any failure after the
 * insert deletes the entry, so no empty image is left behind.
 */
package uts.sdk.modules.utsSaveImage

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import io.dcloud.uts.android.getAppContext
import io.dcloud.uts.console

/**
 * 保存图片到系统相册 (Android 10+ 适配)
 * @param filePath 图片本地路径
 * @param fileName 保存的文件名
 * @returns 是否保存成功
 */
fun saveImageToAlbum(filePath: String, fileName: String): Boolean {
    val context = getAppContext() ?: return false
    val contentResolver = context.contentResolver
    
    // 1. 构建 ContentValues
    val contentValues = ContentValues()
    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
    // Always JPEG whatever the source format, because the bitmap is re-encoded as JPEG below.
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Android 10 及以上：使用 RELATIVE_PATH 指定目录
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/SavedImages")
        // Keeps the entry hidden from other apps until step 4 sets it back to 0.
        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
    }
    
    // 2. 获取 URI
    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
    // If the insert fails, the function returns before the source file is read.
    if (uri == null) return false
    
    try {
        // 3. 写入数据
        val bitmap = BitmapFactory.decodeFile(filePath)
        val outputStream = contentResolver.openOutputStream(uri)
        
        // If either is null, nothing can be written: the stream is closed and the empty entry removed.
        if (outputStream != null && bitmap != null) {
            // Quality 100 is the highest JPEG setting; use closes the stream even if compress
            // throws.
            outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } else {
            outputStream?.close()
            contentResolver.delete(uri, null, null)
            return false
        }
        
        // 4. 解除 IS_PENDING 标记 (Android 10+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clears the earlier fields so the update changes only the pending flag.
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(uri, contentValues, null, null)
        }
        
        return true
    } catch (e: Throwable) {
        console.error(e)
        // Any exception, including one from decoding or writing, removes the partly written entry.
        contentResolver.delete(uri, null, null)
        return false
    }
}

fun saveImageToAlbumByJs(filePath: String, fileName: String): Boolean {
    return saveImageToAlbum(filePath, fileName)
}
