package com.zenravel.esmartconfigurator.controller.operations

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat

import com.payneteasy.tlv.BerTlvParser as TlvDecoder
import com.payneteasy.tlv.BerTlvs as Tlv

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.controller.dataManagers.ConfigurationDataManager
import com.zenravel.esmartconfigurator.controller.dataManagers.DataManager
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration
import com.zenravel.esmartconfigurator.restapi.operations.OperationResult
import com.zenravel.esmartconfigurator.restapi.operations.ProgressOperationWithResult
import com.zenravel.esmartconfigurator.tools.Converters

import io.reactivex.functions.Consumer
import io.reactivex.observables.ConnectableObservable as Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLEncoder
import java.util.Locale
import java.util.zip.CRC32

/**
 * <p>
 * Observable Operation performing loading card definition (encoded with ERCD)
 * from content Uri or from file if read access has been granted.
 */
class LoadERCDOperation(private var autoRemove: Boolean) : Observable<LoadERCDOperation.LoadERCDOperationResult>(), ProgressOperationWithResult {

    private lateinit var uri: Uri
    private var name: String? = null
    private lateinit var configuration: Configuration
    private var error: LoadErcdException? = null

    /**
     * <p>
     * Constructor taking the content Uri as the only argument.
     */
    constructor(mUri: Uri) : this(true) {
        uri = mUri
    }

    override fun getAutoRemove(): Boolean {
        return autoRemove
    }

    override fun getProgressMessage(): String? {
        return EsmartConfigurator.getInstance().getString(R.string.ercdImportProgress)
    }

    override fun asObservable(): Observable<out OperationResult> {
        return this
    }

    override fun connect(connection: Consumer<in Disposable>) {

    }

    /**
     * <p>
     * Checks if the content to be loaded is card definition file (encoded by ERCD algorithm)
     *
     * @param uri Uri of the content
     */
    private fun checkLoadingFileType(uri: Uri): LoadErcdException? {
        // The extension is compared case-insensitively, so "x.ercd" and "X.ERCD" both pass. A path
        // with no extension is rejected, and canForce is false so the rejection cannot be
        // overridden.
        val fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.encodedPath)
        if (fileExt == null || "ERCD" != fileExt.uppercase(Locale.getDefault())) {
            return LoadErcdException(R.string.wrongFileType, false)
        }
        return null
    }

    /**
     * <p>
     * Checks if the content to be loaded is card definition file (encoded by ERCD algorithm)
     *
     * @param fileName name of the content
     */
    private fun checkLoadingFileType(fileName: String): LoadErcdException? {
        // The display name is URL-encoded first because MimeTypeMap reads URL-style paths, and
        // characters such as spaces could otherwise stop it from finding the extension.
        val uri = Uri.Builder().path(URLEncoder.encode(fileName, "UTF-8")).build()
        return checkLoadingFileType(uri)
    }

    /**
     * <p>
     * Extracts the CRC32 value calculated by the ERCD encoder from the file name
     *
     * @param fileName complete file name for the ERCD file.
     * @return CRC32 unsigned 32 bit value.
     */
    private fun crcFromFileName(fileName: String): Long {
        // The first 8 characters of the name are the CRC in hex. For example, "1A2B3C4D_x.ercd"
        // gives 0x1A2B3C4D = 439041101.
        val hexCrc = fileName.substring(0, 8)
        // Each byte is masked after widening to Long to undo sign extension, so 0xFF becomes 255
        // rather than -1. The result stays in 0..0xFFFFFFFF, the same range CRC32.value returns.
        val crcBytes = Converters.hexStringToByteArray(hexCrc)

        // CRC in the file name is in big endian format.
        return (crcBytes[3].toLong() and 0xFFL) or (crcBytes[2].toLong() shl 8 and 0xFF00L) or
                (crcBytes[1].toLong() shl 16 and 0xFF0000L) or (crcBytes[0].toLong() shl 24 and 0xFF000000L) and 0x00000000FFFFFFFFL
    }

    /**
     * <p>
     * Loads the content from an external source described by its Uri.
     */
    private fun loadContent(uri: Uri): ByteArray? {
        try {
            // If the cursor is null or empty, name is not updated here.
            val returnCursor = EsmartConfigurator.getInstance().contentResolver.query(uri, null, null, null, null)
            returnCursor?.use {
                if (returnCursor.count != 0) {
                    val nameIndex = returnCursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                    returnCursor.moveToFirst()
                    name = returnCursor.getString(nameIndex)
                }
            }
            // The type check uses the display name because a content Uri path need not end in the
            // file name.
            error = checkLoadingFileType(name ?: "")
            // A null stream from openInputStream makes this return null.
            if (error == null) return loadFromInputStream(EsmartConfigurator.getInstance().contentResolver.openInputStream(uri))
        } catch (e: FileNotFoundException) {
            error = LoadErcdException(e)
            e.printStackTrace()
        }
        return null
    }

    /**
     * <p>
     * Loads a file from a local storage described by its Uri.
     */
    private fun loadFile(uri: Uri): ByteArray? {
        // For file Uris the extension check runs on the Uri itself, before any permission check.
        error = checkLoadingFileType(uri)
        if (error == null) {
            val filePath = uri.path
            name = uri.lastPathSegment
            try {
                if (ContextCompat.checkSelfPermission(EsmartConfigurator.getInstance(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    val file = File(filePath!!)
                    return loadFromInputStream(FileInputStream(file))
                }
                // Only reached when read permission is missing. The exception carries the path in
                // parameter.
                error = PermissionRequiredException(filePath!!)
            } catch (e: NullPointerException) {
                error = LoadErcdException(e)
                e.printStackTrace()
            } catch (e: FileNotFoundException) {
                error = LoadErcdException(e)
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * <p>
     * Read the whole content from an InputStream and returns the read bytes.
     */
    private fun loadFromInputStream(iStream: InputStream?): ByteArray? {
        if (iStream != null) {
            val bos = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            try {
                iStream.use {
                    var bytesRead: Int
                    // The loop reads until read() returns -1. A read that returns 0 bytes simply loops
                    // again.
                    while (iStream.read(buffer, 0, buffer.size).also { bytesRead = it } >= 0) {
                        bos.write(buffer, 0, bytesRead)
                    }
                    bos.flush()
                    return bos.toByteArray()
                }
            } catch (e: IOException) {
                error = LoadErcdException(e)
                e.printStackTrace()
            }
        }
        return null
    }

    override fun subscribeActual(observer: Observer<in LoadERCDOperationResult>?) {
        var rawData: ByteArray? = null
        // Only the content and file schemes are loaded. Any other scheme leaves rawData null.
        rawData = if ("content" == uri.scheme) {
            loadContent(uri)
        } else if ("file" == uri.scheme) {
            loadFile(uri)
        } else null
        if (rawData != null) {
            // Calculate CRC32 value
            val crc32 = CRC32()
            // The file holds hex text. The CRC is computed over the decoded bytes, and those same
            // bytes are decoded and stored.
            val data = Converters.hexStringToByteArray(String(rawData))
            crc32.update(data)
            val calculatedCrc = crc32.value
            // A name shorter than 8 characters makes the expected CRC 0.
            val expectedCrc = if (name!!.length >= 8) crcFromFileName(name!!) else 0L

            // Check if the CRC validate
            if (calculatedCrc == expectedCrc) {
                // Decode TLVs
                val decoder = TlvDecoder()
                val rootTlv: Tlv = decoder.parse(data)
                try {
                    val cdm: ConfigurationDataManager = DataManager.getManager(ConfigurationDataManager::class.java)
                    configuration = cdm.configurationFromTlvs(rootTlv)
                    configuration.rawData = data
                    // This is the CRC from the name, which equals the calculated value on this
                    // path.
                    configuration.crc32 = expectedCrc

                    // control reports problems by returning an error instead of throwing. The
                    // configuration is saved only when it returns null.
                    error = cdm.control(configuration)
                    if (error == null) {
                        // Store the configuration
                        cdm.saveConfiguration(configuration)
                    }
                } catch (e: Exception) {
                    // Any exception from the data manager calls or saving is wrapped, so it
                    // reaches the observer through onError.
                    error = LoadErcdException(e)
                    e.printStackTrace()
                }
            } else {
                error = LoadErcdException(R.string.Checksum_mismatch, false)
            }
        } else if (error == null) {
            error = LoadErcdException(FileNotFoundException(uri.toString()))
        }
        // Exactly one of onError or onNext is emitted, and error takes precedence. onComplete is
        // never called.
        observer!!
        if (error != null) {
            observer.onError(error!!)
        } else {
            observer.onNext(LoadERCDOperationResult(configuration))
        }
    }

    open class LoadErcdException : RuntimeException {
        lateinit var configuration: Configuration
        private var messageId = 0
        var parameter: String? = null
            private set
        var canForce = false
            private set

        /**
         * The parameter carries extra detail; PermissionRequiredException puts the file path here.
         */
        constructor(messageId: Int, mParameter: String, canForce: Boolean) {
            this.messageId = messageId
            parameter = mParameter
            this.canForce = canForce
        }

        constructor(messageId: Int, canForce: Boolean) {
            this.messageId = messageId
            this.canForce = canForce
        }

        constructor(cause: Throwable) : super(cause)

        /**
         * A messageId of 0 falls back to the cause's message. PermissionRequiredException passes
         * 0.
         */
        override val message: String?
            get() = if (messageId > 0) EsmartConfigurator.getInstance().getString(messageId) else super.message
    }

    open class LoadERCDOperationResult(mConfiguration: Configuration) : OperationResult() {
        val configuration: Configuration = mConfiguration
    }

    /**
     * <p>
     * Specialised exception designed to inform needed exception that has been thrown
     * because not set SD card read access.
     */
    open class PermissionRequiredException(filePath: String) : LoadErcdException(0, filePath, false)

}
