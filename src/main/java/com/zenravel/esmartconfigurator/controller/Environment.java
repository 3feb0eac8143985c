/*
 * Process-wide settings holder: a lazily built singleton that keeps runtime flags in memory and
 * persists login, token, debug, notification and Wiegand selection values in the private
 * "Settings" shared preferences. getEnvironment reads string resources through
 * EsmartConfigurator.getInstance(), so it must not run before the application's onCreate has
 * stored that instance. The Wiegand selection key embeds the value from getAuthorizedLoginId, so
 * each stored login has its own selection and setAuthorizedLogin should come before selecting a
 * variant. Admin profile, BLE support, pending import file and library init code live only in
 * memory and are lost with the process.
 */
package com.zenravel.esmartconfigurator.controller;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.model.WiegandVariant;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.AdminProfile;
import com.zenravel.libesmartvirtualcard.external.LibEsmartVirtualCard;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Environment {

    private static Environment environment;
    private AdminProfile loggedInAdmin;
    /**
     * Set from the BLE state receiver in EsmartConfigurator; false until that receiver sees a
     * supported state.
     */
    private boolean BLESupported;
    public static Environment getEnvironment() {
        if (environment == null) {
            environment = new Environment();
            // Needs a non-null application instance; called before onCreate this would throw
            // NullPointerException.
            Resources resources = EsmartConfigurator.getInstance().getResources();
            // Eight fixed variants built once, all unselected; Arrays.asList gives a fixed-size
            // list, so add or remove on it throws UnsupportedOperationException.
            environment.wiegandVariants = Arrays.asList(
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_facility_label),
                            resources.getString(R.string.cabinet_wiegand_variant_facility_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_dec_label),
                            resources.getString(R.string.cabinet_wiegand_variant_dec_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w26_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w26_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w34_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w34_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w42_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w42_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w50_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w50_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w58_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w58_value),
                            false),
                    new WiegandVariant(resources.getString(R.string.cabinet_wiegand_variant_w66_label),
                            resources.getString(R.string.cabinet_wiegand_variant_w66_value),
                            false)
            );
        }
        return environment;
    }

    /**
     * Both BLUETOOTH and BLUETOOTH_ADMIN must be granted; when BLUETOOTH is denied the ternary
     * returns false without checking the second permission.
     */
    public static boolean isBTPermissions() {
        //Check BT permissions
        boolean result =
                ContextCompat.checkSelfPermission(
                        LibEsmartVirtualCard.getCurrentRuntimeContext(),
                        Manifest.permission.BLUETOOTH)
                        ==
                        PackageManager.PERMISSION_GRANTED
                        ?
                        ContextCompat.checkSelfPermission(
                                LibEsmartVirtualCard.getCurrentRuntimeContext(),
                                Manifest.permission.BLUETOOTH_ADMIN)
                                ==
                                PackageManager.PERMISSION_GRANTED
                        :
                        false;
        return result;
    }

    public void destroy() {

    }

    /**
     * Returns null when the key is absent or reading it throws, for example a value stored under
     * another type; the 0L default is never returned because contains is checked first.
     */
    public Long getAuthorizedLoginId() {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        Long result = null;
        try {
            if(prefs.contains("Notificator_AuthorizedLogin")) result = prefs.getLong("Notificator_AuthorizedLogin", 0L);
        } catch(Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Null when no token has been stored.
     */
    public String getAuthorizedToken() {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getString("Notificator_AuthorizedToken", null);
    }

    public AdminProfile getLoggedInAdmin() {
        return loggedInAdmin;
    }

    /**
     * Returns a clone marked selected, or null when nothing is stored or the stored id matches no
     * variant. With no login stored the key formats as "Notificator_null_WiegandVariantSelection".
     */
    public WiegandVariant getWiegandVariantSelection() {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String selectedVariantId = prefs.getString(String.format(Locale.getDefault(), "Notificator_%s_WiegandVariantSelection", getAuthorizedLoginId()), null);
        if (selectedVariantId != null) {
            // environment is the singleton, the same object as this when reached through
            // getEnvironment.
            for(WiegandVariant variant : environment.wiegandVariants) {
                if(selectedVariantId.equals(variant.getId())) {
                    // Cloning keeps the shared list entries unselected, so getWiegandVariants
                    // never shows a stale selection.
                    WiegandVariant result = variant.clone();
                    result.setSelected(true);
                    return result;
                }
            }
        }
        return null;
    }

    public List<WiegandVariant> getWiegandVariants() {
        return wiegandVariants;
    }

    public boolean isBLESupported() {
        return BLESupported;
    }

    public void setBLESupported(boolean BLESupported) {
        this.BLESupported = BLESupported;
    }

    /**
     * Read by EsmartConfigurator.Log on every call; defaults to false when never set.
     */
    boolean isDebugEnabled() {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        return prefs.getBoolean("Debug", false);
    }

    /**
     * One-shot read: the pending Uri is cleared, so a second call returns null until
     * setFileToImport runs again.
     */
    public Uri peekFileToImport() {
        Uri result = fileToImport;
        fileToImport = null;
        return result;
    }

    /**
     * putLong unboxes the argument, so null throws NullPointerException; apply updates the
     * in-memory preferences at once, so getAuthorizedLoginId sees the new id immediately while the
     * disk write happens later.
     */
    public void setAuthorizedLogin(Long authorizedLogin) {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("Notificator_AuthorizedLogin", authorizedLogin).apply();
    }

    /**
     * A null token makes putString act like remove, so getAuthorizedToken then returns null.
     */
    public void setAuthorizedToken(String authorizedToken) {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("Notificator_AuthorizedToken", authorizedToken).apply();
    }

    public void setBluetoothOn(boolean bluetoothOn) {
        this.bluetoothOn = bluetoothOn;
    }

    public void setDebugEnabled(boolean isToEnable) {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("Debug", isToEnable).apply();
    }

    public void setFileToImport(Uri fileToImport) {
        this.fileToImport = fileToImport;
    }

    public void setLibraryInitCode(int libraryInitCode) {
        this.libraryInitCode = libraryInitCode;
    }

    public void setLoggedInAdmin(AdminProfile loggedInAdmin) {
        this.loggedInAdmin = loggedInAdmin;
    }

    public void setNotificationsEnabled(boolean isToEnable) {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("Notifications", isToEnable).apply();
    }

    /**
     * The key must be formatted exactly as in getWiegandVariantSelection; only the variant id is
     * stored, and the getter rebuilds the object from the list.
     */
    public void setWiegandVariantSelection(WiegandVariant wiegandVariant) {
        SharedPreferences prefs = EsmartConfigurator.getInstance().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(String.format(Locale.getDefault(), "Notificator_%s_WiegandVariantSelection", getAuthorizedLoginId()), wiegandVariant.getId()).apply();
    }

    private boolean bluetoothOn;
    /**
     * Holds the code reported by the library's init failure or warning callback.
     */
    private int libraryInitCode;
    private Uri fileToImport;
    /**
     * Filled once in getEnvironment and returned as the same list to every caller.
     */
    private List<WiegandVariant> wiegandVariants;

}
