/*
 * Writes a configuration's raw bytes as hex text to the app's external "Configurations" directory
 * and returns a Uri for sharing the file; cleanupShareDir empties that directory again. Both steps
 * live in the Companion singleton, and the outer static methods only forward to it.
 */
package com.zenravel.esmartconfigurator.tools;

import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.room.settings.entities.Configuration;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils
{
    public static final Companion Companion = new Companion();

    /** Static forms of the Companion methods, for Kotlin callers. */
    @Nullable
    public static Uri configurationAsUri(@NotNull Configuration configuration) {
        return Companion.configurationAsUri(configuration);
    }

    public static void cleanupShareDir() {
        Companion.cleanupShareDir();
    }

    public static final class Companion {

        /**
         * Сохраняет конфигурацию в файл и возвращает Uri этого файла
         *
         * @param configuration конфигурация для преобразования
         * @return путь к файлу конфигурации
         */
        @Nullable
        public final Uri configurationAsUri(@NotNull Configuration configuration)
        {
            Uri shareUri = null;
            // getExternalFilesDir returns null when external storage is unavailable, in which case
            // nothing is written and null is returned.
            File dir = EsmartConfigurator.getInstance().getExternalFilesDir("Configurations");
            if (dir != null) {
                // The name is the CRC32 as eight uppercase hex digits plus the config name, e.g.
                // 0x1A2B and "door" give "00001A2B_door.ercd".
                String fileName = String.format("%08X_%s.ercd", configuration.getCrc32(), configuration.getConfigName());
                File file = new File(dir, fileName);
                byte[] rawData = configuration.getRawData();

                Intrinsics.checkNotNull(rawData);
                // rawData must be non-null or checkNotNull throws; it is saved as unspaced
                // uppercase hex text in UTF-8, replacing any file of the same name.
                String configValue = Converters.byteToHexString(rawData, false);
                Charset charset = Charsets.UTF_8;
                byte[] bytes = configValue.getBytes(charset);

                FilesKt.writeBytes(file, bytes);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    shareUri = Uri.fromFile(file);
                } else {
                    shareUri = FileProvider.getUriForFile(EsmartConfigurator.getInstance(), "com.zenravel.esmartconfigurator.fileprovider", file);
                }
            }

            return shareUri;
        }

        /** Удаляет все файлы из каталога конфигураций */
        public final void cleanupShareDir()
        {
            File dir = EsmartConfigurator.getInstance().getExternalFilesDir("Configurations");
            if (dir != null) {
                String[] files = dir.list();
                if (files != null) {
                    for (String s : files) {
                        // The delete result is ignored, so entries that cannot be removed, such as
                        // non-empty subdirectories, stay.
                        new File(dir, s).delete();
                    }
                }
            }

        }

        private Companion()
        {
        }

    }
}
