/*
 * Maps an image file extension to its MIME type, or to null for anything else.
 */
package com.renvinia.android.util

object MimeUtil {
    fun getMimeTypeForFilePath(filePath: String): String? {
        // Suffix checks are case-sensitive, so "photo.JPG" gives null.
        return when {
            filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") -> {
                "image/jpeg"
            }
            filePath.endsWith(".gif") -> {
                "image/gif"
            }
            filePath.endsWith(".png") -> {
                "image/png"
            }
            filePath.endsWith(".webp") -> {
                "image/webp"
            }
            else -> null
        }
    }
}
