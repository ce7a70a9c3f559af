/*
 * Adds box-set paths to FilePathHelper. The two image getters create their folder on each read and
 * end with a separator, while the temp file getter creates nothing.
 */
package com.renvinia.android.util

import android.content.Context
import java.io.File

class FilePathHelperMusic(context: Context) : FilePathHelper(context) {

	val boxSetBackCoverImagePath: String
		get() {
			val temp = imagePath + "boxsetbackcover" + File.separator

			val file = File(temp)
			file.mkdirs()

			return temp
		}

	val boxSetImagePath: String
		get() {
			val temp = imagePath + "boxset" + File.separator

			val file = File(temp)
			file.mkdirs()

			return temp
		}

	val tempEditBoxSetCoverFilePath: String
		get() = tempPath + "temp_camera_capture_boxset.tmp"

}
