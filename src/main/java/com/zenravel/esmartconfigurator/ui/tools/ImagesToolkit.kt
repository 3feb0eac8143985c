/*
 * Turns camera shots and gallery picks into small square avatar bitmaps, and provides helpers to
 * tint, round, mark, scale and Base64-encode bitmaps. capturePhoto or selectPhoto starts an
 * external activity. The caller then passes the result to onPhotoArrived or onPhotoPicked. Both
 * decode through decodePictureFromUri, which reads the bounds, decodes a subsampled copy and
 * undoes EXIF rotation, and then bring the image to 200x200. mergedAvatars builds on the same
 * helpers to draw a row of overlapping round avatars. All resources, colors and content access go
 * through the application object from EsmartConfigurator.getInstance(), so these calls need it to
 * be initialised.
 */
package com.zenravel.esmartconfigurator.ui.tools

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.SparseArray
import android.view.WindowManager
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.net.toFile
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Holds only a companion object, so every helper is called on the class itself and no instance
 * state exists.
 */
class ImagesToolkit {

    companion object {

        /**
         * Check if the photo was rotated and rotate it back to its right orientation
         *
         * @param  bmp the Bitmap to be processed whether it was rotated
         */
        private fun applyRotationIfNeeded(stream: InputStream?, bmp: Bitmap): Bitmap {
            // The input bitmap is returned as is unless the EXIF tag is a 90, 180 or 270 rotation;
            // flipped, undefined or unreadable orientations and a null stream all leave it
            // unchanged. The stream is closed in finally even when EXIF parsing throws.
            var bmp1: Bitmap = bmp
            try {
                //Exif information of an image is used to check its orientation.
                val ei = if (stream != null) ExifInterface(stream) else null

                // With a null stream ei is null, so orientation is null and the when below matches
                // no branch.
                val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> bmp1 = doRotation(bmp1, 90)
                    ExifInterface.ORIENTATION_ROTATE_180 -> bmp1 = doRotation(bmp1, 180)
                    ExifInterface.ORIENTATION_ROTATE_270 -> bmp1 = doRotation(bmp1, 270)
                }
                return bmp1
            } finally {
                stream?.close()
            }
        }

        /**
         * Rotates the passed image by the given degree
         *
         * @param  bmp the Bitmap to be rotated
         * @param  degree the degree of rotation needed to have the photo well oriented
         */
        private fun doRotation(bmp: Bitmap, degree: Int): Bitmap {
            var bmp1 = bmp
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            // Builds a new bitmap through the rotation matrix with filtering, so width and height
            // swap for 90 and 270 degrees: a 300x200 input rotated by 90 comes back 200x300.
            bmp1 = Bitmap.createBitmap(bmp1, 0, 0, bmp1.width, bmp1.height, matrix, true)
            return bmp1
        }

        /**
         * Apply tint to the source Bitmap image and return it back
         *
         * @param  context the current Application context
         * @param  bitmap the Bitmap to apply tint
         * @param  tintResId the resource ID of the tint
         */
        fun applyTint(context: Context, bitmap: Bitmap, tintResId: Int): Bitmap {
            val mPaint = Paint()

            // SRC_IN keeps the source's alpha and replaces its color, so every non-transparent
            // pixel takes the tint color with its original transparency and fully transparent
            // areas stay empty.
            mPaint.colorFilter = PorterDuffColorFilter(
                ResourcesCompat.getColor(
                    context.resources,
                    tintResId,
                    context.theme
                ), PorterDuff.Mode.SRC_IN
            )
            // Draws into a new ARGB_8888 bitmap of the same size, so the caller's bitmap is not
            // modified.
            val dest = Bitmap.createBitmap(
                bitmap.width, bitmap.height,
                Bitmap.Config.ARGB_8888
            )

            val aCanvas = Canvas(dest)
            aCanvas.drawBitmap(bitmap, 0f, 0f, mPaint)
            return dest
        }

        /**
         * Applies tint of type tint to the passed image
         *
         * @param  bitmap Bitmap to apply the tint
         */
        fun applyTint(bitmap: Bitmap): Bitmap {
            // Uses the application object as the context and R.color.tint as the tint color.
            return applyTint(
                EsmartConfigurator.getInstance(),
                bitmap,
                R.color.tint
            )
        }

        /**
         * Lunches the camera application to let people take a photo
         *
         * @param  fragment the current Fragment object to know the context to where send back the result
         * @param  requestCode the id of the invoking activity to retrieve the proper picture
         */
        fun capturePhoto(fragment: Fragment, requestCode: Int): Uri? {
            // Stays null when no camera app resolves the intent or the external pictures directory
            // is unavailable. Otherwise it holds the output Uri, which the caller must keep and
            // later hand to onPhotoArrived, because with EXTRA_OUTPUT the camera writes the
            // picture to that location instead of returning it.
            var ret: Uri? = null
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            if (takePictureIntent.resolveActivity(EsmartConfigurator.getInstance().packageManager) != null) {
                // Create the File where the photo should go
                val timeStamp =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())

                // The timestamp has one-second resolution, so two captures in the same second get
                // the same file name.
                val pngFileName = "JPEG_" + timeStamp + "_.jpg"
                val picturesDir = EsmartConfigurator.getInstance()
                    .getExternalFilesDir(Environment.DIRECTORY_PICTURES)

                // Continue only if the external pictures directory is available
                if (picturesDir != null) {
                    val photoFile = File(picturesDir, pngFileName)
                    // From API 24 on the photo is shared through the FileProvider
                    val photoURI: Uri
                    // Below API 24 a plain file Uri is used. From API 24 on, FileProvider issues a
                    // content Uri, and getUriForFile throws if the authority or the pictures path
                    // is not configured for that provider.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(
                            EsmartConfigurator.getInstance(),
                            "com.zenravel.esmartconfigurator.fileprovider",
                            photoFile
                        )
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    }
                    // The result comes back to this fragment's onActivityResult under requestCode.
                    fragment.startActivityForResult(takePictureIntent, requestCode)

                    ret = photoURI
                }
            }
            return ret
        }

        /**
         * Base64ifies the passed in bitmap, after compressing it with the PNG compression algorithm
         * @param  bitmap the current Bitmap object to be encoded in base64 string
         */
        fun compressedPNGasBase64(bitmap: Bitmap?): String? {
            // PNG is lossless and ignores the quality value. The Base64 text has no line breaks
            // and no '=' padding, so 4 bytes encode to 6 characters instead of 8, and any decoder
            // must accept unpadded input.
            return if (bitmap != null) {
                val byteArrayOS = ByteArrayOutputStream()
                bitmap
                    .compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS)
                val byteArray = byteArrayOS.toByteArray()
                String(Base64.encode(byteArray, Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
            } else null
        }

        /**
         * Crops the passed Bitmap
         *
         * @param  source the Bitmap to be cropped
         */
        fun crop(source: Bitmap?): Bitmap? {
            return if (source != null) {
                // Takes a 200x200 square from the centre: a 500x300 source gives x = 150, y = 50.
                // Both sides must be at least 200 pixels, since the fixed 200x200 region has to
                // fit inside the source.
                val x = if (source.width > 200) source.width / 2 - 100 else 0
                val y = if (source.height > 200) source.height / 2 - 100 else 0
                Bitmap.createBitmap(source, x, y, 200, 200)
            } else null
        }

        fun dpToPx(context: Context, dp: Int): Int {
            val displayMetrics = context.resources.displayMetrics
            // Scales by the physical horizontal density xdpi over 160 rather than by the logical
            // density: 10 dp at an xdpi of 320 gives 20 px.
            return (dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
        }

        /**
         * Unless the bitmap already has the size of the view, scales it to a height of 80dp,
         * then shows it in the view
         */
        fun fitBitmapToImageView(mBitmap: Bitmap, imageView: ImageView) {
            var scaledBitmap = mBitmap

            // Only an exact size match skips scaling; an ImageView that has not been laid out yet
            // reports 0x0 and always triggers it.
            if (scaledBitmap.width != imageView.width ||
                scaledBitmap.height != imageView.height
            ) {
                // The factor comes from the height alone and is applied to both axes, so the
                // aspect ratio is kept. With a density of 2 and a 320 px high bitmap, the ratio is
                // 160/320 = 0.5 and the result is 160 px high.
                val ratioY =
                    EsmartConfigurator.getInstance().resources.displayMetrics.density * 80f / scaledBitmap.height
                val mat = Matrix()
                mat.postScale(ratioY, ratioY)
                scaledBitmap = Bitmap.createBitmap(
                    scaledBitmap,
                    0,
                    0,
                    scaledBitmap.width,
                    scaledBitmap.height,
                    mat,
                    true
                )
            }
            imageView.setImageBitmap(scaledBitmap)
        }

        /**
         * Imposes a round mark on the bottom right part of the passed Bitmap
         * @param color whether the mark is drawn in the constructive or the destructive color
         * @param source the Bitmap on which to impose the mark
         */
        fun imposeMark(
            color: Boolean,
            source: Bitmap?
        ): Bitmap? {
            return if (source != null) {
                // The value is one fifth of the shorter side, and the circle below is drawn with
                // half of it as its radius. On a 200x200 source that means 40, so the mark has
                // radius 20 and a diameter of one fifth of the side.
                val radius = min(source.width.toFloat(), source.height.toFloat()) / 5f
                val newSource = Bitmap.createBitmap(
                    source.width,
                    source.height, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(newSource)
                // Copies the source onto a fresh ARGB_8888 bitmap so the caller's bitmap stays
                // unchanged.
                canvas.drawBitmap(source, Matrix(), null)

                // At 45 degrees the centre lies on the ellipse inscribed in the bitmap, toward the
                // lower right because canvas y grows downward. For 200x200 this gives about
                // (170.7, 170.7).
                val angle = Math.PI / 4
                // Center of the mark: bottom right
                val centerX = (source.width / 2f) * cos(angle) + source.width / 2f
                val centerY = (source.height / 2f) * sin(angle) + source.height / 2f
                val paint = Paint()
                val conCol = ContextCompat.getColor(
                    EsmartConfigurator.getInstance(),
                    if (color) R.color.Constructive else R.color.Destructive
                )
                paint.color = conCol
                canvas.drawCircle(
                    centerX.toFloat(),
                    centerY.toFloat(),
                    radius / 2,
                    paint
                )
                // A second pass draws a 2-pixel cellBG outline over the filled circle at the same
                // centre and radius.
                val paint2 = Paint()
                paint2.color =
                    ContextCompat.getColor(
                        EsmartConfigurator.getInstance(),
                        R.color.cellBG
                    )
                paint2.strokeWidth = 2f
                paint2.style = Paint.Style.STROKE
                canvas.drawCircle(
                    centerX.toFloat(),
                    centerY.toFloat(),
                    radius / 2,
                    paint2
                )
                newSource
            } else null
        }

        /**
         * Returns a same-size ARGB_8888 copy clipped to a circle, with the area outside the circle
         * left transparent; a null source gives null.
         */
        fun makeBitmapRounded(source: Bitmap?): Bitmap? {

            return if (source != null) {
                val roundedBitmapDrawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                    EsmartConfigurator.getInstance().resources,
                    source
                )
                roundedBitmapDrawable.isCircular = true
                roundedBitmapDrawable.setAntiAlias(true)

                val output: Bitmap = Bitmap.createBitmap(
                    source.width, source.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(output)
                roundedBitmapDrawable.setBounds(0, 0, canvas.width, canvas.height)
                roundedBitmapDrawable.draw(canvas)
                output
            } else null
        }

        /**
         * Returns how many avatars fit across the screen and the per-avatar width factor. The
         * expanded layout uses a factor of 50, the collapsed one 40.
         */
        private fun calculateMergedAvatarParameters(collapsed: Boolean): Pair<Int, Int> {
            val wm =
                EsmartConfigurator.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager


            val display = wm.defaultDisplay

            val displaymetrics = DisplayMetrics()
            display.getMetrics(displaymetrics)
            val scale = displaymetrics.density


            val size = Point()
            display.getSize(size)

            // Converts the screen width from pixels to dp. 160 dp are then reserved before
            // dividing by the factor. A 1080 px screen at density 2.75 is about 392.7 dp, which
            // gives 4 expanded or 5 collapsed avatars.
            val pixelsWidth = size.x.toFloat() / scale

            val widthFactor = if (collapsed) 40 else 50
            val maxUsers = ((pixelsWidth - 80 - 80) / widthFactor).toInt()
            return Pair<Int, Int>(maxUsers, widthFactor)
        }

        fun mergedAvatars(
            positionIndex: SparseArray<CardWithUserRecyclerItem>,
            userList: HashMap<Long, UserInfoDescription>
        ): Bitmap {

            // Decoded once here and tinted at each place where a user has no avatar.
            val defaultAvatar = BitmapFactory.decodeResource(
                EsmartConfigurator.getInstance().resources,
                R.drawable.ic_person_black_24dp
            )

            val maxUsers: Int
            val widthFactor: Int

            var params = calculateMergedAvatarParameters(false)
            maxUsers = params.first
            widthFactor = params.second
            // Horizontal step in pixels between the left edges of consecutive avatars: 125
            // expanded, 100 collapsed. The final canvas budgets 200 pixels for the last tile, so
            // neighbouring tiles overlap.
            var pixelsTrail =
                widthFactor.toFloat() * 2.5f

            val imagesList = mutableListOf<Bitmap?>()
            var finalCount: Int

            // Deduplicates the cards by mUserId in positionIndex key order. The number of distinct
            // user ids must not exceed userList.size, because that is the array's length. isUnique
            // actually turns true when a duplicate is found, and only then is the card skipped.
            var uniqueUserList: Array<CardWithUserRecyclerItem?> =
                arrayOfNulls<CardWithUserRecyclerItem>(userList.size)

            var indexCrazy: Int = 0

            if (positionIndex.size() > 0) {
                for (p in 0..positionIndex.size() - 1) {
                    var user = positionIndex.get(positionIndex.keyAt(p))

                    var isUnique = false
                    for (pUniq in 0..uniqueUserList.size - 1) {

                        if (uniqueUserList.get(pUniq)?.mUserId == user.mUserId) isUnique = true
                    }
                    if (!isUnique) uniqueUserList.set(indexCrazy++, user)
                }
            }

            // Requires at least one card in positionIndex, otherwise the !! throws.
            var user = uniqueUserList.first()!!
            var userDesc = userList.get(user.mUserId)
            var count: Int
            // Planting the last card first
            if (userList.size > (maxUsers + 1)) {
                params = calculateMergedAvatarParameters(true)
                finalCount = min(params.first, userList.size - 1)
                pixelsTrail = params.second.toFloat() * 2.5f
                val fictionalAvatar = BitmapFactory.decodeResource(
                    EsmartConfigurator.getInstance().resources,
                    R.drawable.baseline_group_black_48
                )
                // The group icon is tinted, scaled to 150x150 and centred on a 200x200 tableBG
                // square at offset 25, then rounded.
                val defaultAvatarMono = scale(applyTint(fictionalAvatar), 150, 150)
                val bitmap = Bitmap.createBitmap(200, 200, defaultAvatarMono.config)
                val canvas: Canvas = Canvas(bitmap)
                canvas.drawColor(
                    ResourcesCompat.getColor(
                        EsmartConfigurator.getInstance().resources,
                        R.color.tableBG,
                        EsmartConfigurator.getInstance().theme
                    )
                )
                canvas.drawBitmap(
                    defaultAvatarMono,
                    (bitmap.width - defaultAvatarMono.width) / 2f,
                    (bitmap.height - defaultAvatarMono.height) / 2f,
                    null
                )
                imagesList.add(
                    makeBitmapRounded(bitmap)!!
                )
                count = finalCount
            } else {
                // Otherwise every user is shown, and the one at index size - 1 takes the last
                // slot. With 3 users count is 2, the canvas is 200 + 125 * 2 = 450 pixels wide,
                // and tiles end up in order 0, 1, 2.
                count = userList.size - 1
                userDesc = userList.get(uniqueUserList.get(count)!!.mUserId)
                imagesList.add(userDesc!!.avatar ?: applyTint(defaultAvatar))
            }
            // Planting all the others in front of it
            for (userIndex in count - 1 downTo 0) {
                user = uniqueUserList.get(userIndex)!!
                userDesc = userList.get(user.mUserId)

                imagesList.add(
                    0, userDesc!!.avatar ?: applyTint(defaultAvatar)
                )
            }
            // Drawing the avatars overlapping side by side
            val mergedBitmap =
                Bitmap.createBitmap((200 + pixelsTrail * count).toInt(), 200, Bitmap.Config.ARGB_8888)
            val canvas: Canvas = Canvas(mergedBitmap)

            // Each tile is rounded again and drawn left to right at step * p, so later tiles cover
            // the right part of earlier ones and the last slot ends up on top.
            for (p in 0..imagesList.size - 1) {
                val aBitmap = makeBitmapRounded(imagesList.get(p))
                canvas.drawBitmap(aBitmap!!, pixelsTrail * p.toFloat(), 0f, null)
            }

            return mergedBitmap
        }

        fun onPhotoArrived(resultCode: Int, albumUri: Uri?): Bitmap? {
            // Set only for file-scheme Uris, which capturePhoto produces below API 24; for content
            // Uris it stays null.
            var isEphemeral: File?
            if ("file" == albumUri?.scheme) {
                isEphemeral = albumUri!!.toFile()
            } else {
                isEphemeral = null
            }
            try {
                // For a file Uri, a non-OK result is still accepted when the file exists and is
                // not empty; for a content Uri, only RESULT_OK counts. A null Uri always gives
                // null.
                return if (albumUri != null && (resultCode == Activity.RESULT_OK || isEphemeral != null && isEphemeral.exists() && isEphemeral.length() > 0)) {
                    //The photo exists
                    val photo = decodePictureFromUri(albumUri!!)
                    //This is the image`s overall dimension, we need 200x200
                    crop(photo)

                } else
                    null
            } finally {
                // The captured file is deleted after decoding, even when decoding throws.
                // Content-Uri captures are left in place here.
                if ("file" == albumUri?.scheme) {
                    if (isEphemeral != null && isEphemeral.exists())
                        isEphemeral.delete()
                }

            }

        }

        fun onPhotoPicked(resultCode: Int, result: Intent?): Bitmap? {
            // Sources of at least 200x200 are centre-cropped. Smaller ones are stretched to
            // 200x200 per axis, so a 300x150 image is scaled by about 0.67 horizontally and 1.33
            // vertically.
            return if (resultCode == Activity.RESULT_OK) {
                //The photo exists
                if (result?.data != null) {
                    val photo = decodePictureFromUri(result.data!!)
                    if (photo != null) {
                        //This is the image`s overall dimension, we need 200x200
                        if (photo.width >= 200 && photo.height >= 200) {
                            crop(photo!!)!!
                        } else {
                            upscale(photo!!)
                        }
                    } else null
                } else
                    null
            } else
                null
        }

        private fun decodePictureFromUri(uri: Uri): Bitmap? {
            EsmartConfigurator.Log("decodePicture")
            val options = BitmapFactory.Options()
            // The first pass only fills outWidth and outHeight without allocating pixels. The
            // stream cannot be rewound, so a new one is opened for the real decode.
            options.inJustDecodeBounds = true
            var stream: InputStream? =
                EsmartConfigurator.getInstance().contentResolver.openInputStream(
                    uri
                )
            try {
                BitmapFactory.decodeStream(
                    stream,
                    null,
                    options
                )
            } finally {

                stream?.close()
            }

            // If the bounds cannot be read these are -1, integer division gives 0, and max(1, …)
            // falls back to a sample size of 1.
            var imageHeight = options.outHeight
            var imageWidth = options.outWidth

            val REQUIRED_SIZE = 200

            // Sample the image down while both sides stay at least REQUIRED_SIZE
            val scale = max(1, min(imageWidth / REQUIRED_SIZE, imageHeight / REQUIRED_SIZE))

            //Decode with inSampleSize
            options.inJustDecodeBounds = false
            // BitmapFactory rounds inSampleSize down to a power of two, so both sides of an image
            // of at least 200x200 stay at least 200. For 4000x3000 the value is min(20, 15) = 15,
            // which the decoder uses as 8, giving 500x375.
            options.inSampleSize = scale
            stream = EsmartConfigurator.getInstance().contentResolver.openInputStream(uri)
            var photo: Bitmap?
            try {
                photo = BitmapFactory.decodeStream(
                    stream,
                    null,
                    options
                )
            } finally {
                stream?.close()
            }

            // A third stream is opened only to read EXIF, and applyRotationIfNeeded closes it.
            if (photo != null) {
                //we need a rotated copy of this photo
                photo = applyRotationIfNeeded(
                    EsmartConfigurator.getInstance().contentResolver.openInputStream(uri),
                    photo!!
                )
            }
            return photo
        }

        fun selectPhoto(fragment: Fragment) {
            val pickPhoto =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            pickPhoto.type = "image/*"

            val activities = EsmartConfigurator.getInstance().packageManager.queryIntentActivities(
                pickPhoto, 0
            )
            var appIntent: Intent
            // With several pickers a chooser is shown and with exactly one it is started directly.
            // With none, the code falls back to ACTION_OPEN_DOCUMENT for openable images.
            if (activities.size > 0) {
                if (activities.size > 1) {
                    appIntent = Intent.createChooser(pickPhoto, "Select Picture")
                } else {
                    appIntent = pickPhoto
                }
            } else {
                appIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                appIntent.addCategory(Intent.CATEGORY_OPENABLE)
                appIntent.type = "image/*"
            }

            // The request code is fixed, so the fragment's onActivityResult has to match this
            // value before passing the result to onPhotoPicked.
            fragment.startActivityForResult(appIntent, 60841)
        }

        /**
         * Scales each axis independently without keeping the aspect ratio: 100x50 to 200x200 uses
         * factors 2 and 4.
         */
        fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap {

            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP

            matrix.postScale(width.toFloat() / bitmap.width.toFloat(), height.toFloat() / bitmap.height.toFloat())

            // "RECREATE" THE NEW BITMAP
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        fun upscale(bitmap: Bitmap): Bitmap {
            // Always yields exactly 200x200, whatever the input size.
            return scale(bitmap, 200, 200)
        }
    }
}
