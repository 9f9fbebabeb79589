/*
 * Reads and writes app state kept in the "piecesdz" SharedPreferences file. This covers the
 * bootstrap JSON (shop, user and the "can" permission map), the last sync time, a pending app
 * release, and an encrypted device value. Readers turn missing or malformed entries into null,
 * false, zero or an empty string instead of throwing. The device value is decrypted with an
 * AES-256 GCM key held in the Android Keystore under a fixed alias. getOrCreateKey generates that
 * key on first use, so a lost key makes earlier ciphertext undecryptable.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import dz.compos.piecesdz.HomeActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONObject;

import app.parts.AppRelease;
import app.parts.LockAwareActivity;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class SessionStore {

    /**
     * A JSON parse error is caught and reported as null, the same as an absent entry.
     */
    public static JSONObject getBootstrap(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("piecesdz", 0).getString("bootstrap", null);
        if (string != null) {
            Object parsed;
            try {
                parsed = new JSONObject(string);
            } catch (Throwable th) {
                parsed = ResultKt.createFailure(th);
            }
            if (!(parsed instanceof Failure)) {
                return (JSONObject) parsed;
            }
        }
        return null;
    }

    /**
     * A missing bootstrap, a missing "can" object or a missing key for str all give false.
     */
    public static boolean isPermitted(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        JSONObject bootstrap = getBootstrap(context);
        if (bootstrap != null) {
            JSONObject permissions = bootstrap.optJSONObject("can");
            if (permissions != null) {
                return permissions.optBoolean(str, false);
            }
            return false;
        }
        return false;
    }

    /**
     * Expects Base64 without line wraps (flag 2 is NO_WRAP) holding a 12-byte nonce followed by
     * ciphertext with its tag. A wrong key or altered bytes make doFinal throw.
     */
    public static String decrypt(String str) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] data = Base64.decode(str, 2);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKey key = getOrCreateKey();
        Intrinsics.checkNotNull(data);
        // The first 12 bytes are the GCM nonce, the rest is the ciphertext.
        ArraysKt.copyOfRangeToIndexCheck(12, data.length);
        // Input shorter than 12 bytes fails the index check above with an exception before any
        // cipher work.
        byte[] iv = Arrays.copyOfRange(data, 0, 12);
        Intrinsics.checkNotNullExpressionValue(iv, "copyOfRange(...)");
        // Mode 2 is Cipher.DECRYPT_MODE; the 128-bit tag length has to match the one used when
        // encrypting.
        cipher.init(2, key, new GCMParameterSpec(128, iv));
        byte[] plain = cipher.doFinal(data, 12, data.length - 12);
        Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
        return new String(plain, Charsets.UTF_8);
    }

    /**
     * Counts as registered only when a "server" entry exists and the "device" entry decrypts. Any
     * decryption failure, such as a replaced Keystore key, yields false.
     */
    public static boolean isRegistered(Context lockAwareActivity) {
        String str = null;
        SharedPreferences sharedPreferences = lockAwareActivity.getSharedPreferences("piecesdz", 0);
        if (sharedPreferences.getString("server", null) != null) {
            String string = lockAwareActivity.getSharedPreferences("piecesdz", 0).getString("device", null);
            if (string != null) {
                Object decrypted;
                try {
                    decrypted = decrypt(string);
                } catch (Throwable th) {
                    decrypted = ResultKt.createFailure(th);
                }
                if (decrypted instanceof Failure) {
                    decrypted = null;
                }
                str = (String) decrypted;
            }
            if (str != null) {
                return true;
            }
        }
        return false;
    }

    /** Same as getOrCreateKey, under the name PairSaveJob uses. */
    public static SecretKey secretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        return getOrCreateKey();
    }

    /**
     * load(null) is required before an AndroidKeyStore instance can be queried. A key stored under
     * the alias is reused; otherwise a new 256-bit GCM/NoPadding key is generated and kept there.
     */
    public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key storedKey = keyStore.getKey("piecesdz_device_key", null);
        SecretKey secretKey = storedKey instanceof SecretKey ? (SecretKey) storedKey : null;
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 combines PURPOSE_ENCRYPT (1) and PURPOSE_DECRYPT (2).
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("piecesdz_device_key", 3);
        String[] blockModes = {"GCM"};
        builder.setBlockModes((String[]) Arrays.copyOf(blockModes, blockModes.length));
        String[] paddings = {"NoPadding"};
        builder.setEncryptionPaddings((String[]) Arrays.copyOf(paddings, paddings.length)).setKeySize(256);
        keyGenerator.init(builder.build());
        SecretKey key = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue(key, "generateKey(...)");
        return key;
    }

    /**
     * Returns 0 when no sync has been recorded yet.
     */
    public static long getLastSync(HomeActivity homeActivity) {
        return homeActivity.getSharedPreferences("piecesdz", 0).getLong("lastSync", 0L);
    }

    /**
     * "code", "name" and "url" are required: a missing one makes getInt or getString throw, and
     * the result is null. "notes", "size", "sha256" and "mandatory" default to "", 0 and false.
     */
    public static AppRelease getPendingRelease(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("piecesdz", 0).getString("pendingRelease", null);
        if (string != null) {
            Object parsed;
            try {
                JSONObject json = new JSONObject(string);
                int code = json.getInt("code");
                String name = json.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                String notes = json.optString("notes");
                Intrinsics.checkNotNullExpressionValue(notes, "optString(...)");
                long size = json.optLong("size");
                String sha256 = json.optString("sha256");
                Intrinsics.checkNotNullExpressionValue(sha256, "optString(...)");
                String url = json.getString("url");
                Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
                boolean mandatory = json.optBoolean("mandatory");
                parsed = new AppRelease(code, name, notes, size, sha256, url, mandatory);
            } catch (Throwable th) {
                parsed = ResultKt.createFailure(th);
            }
            if (parsed instanceof Failure) {
                parsed = null;
            }
            AppRelease appRelease = (AppRelease) parsed;
            if (appRelease != null) {
                return appRelease;
            }
        }
        return null;
    }

    /**
     * apply() commits to disk in the background, while later reads see the new value at once.
     */
    public static void setLastSync(Context context, long timestamp) {
        Intrinsics.checkNotNullParameter(context, "context");
        context.getSharedPreferences("piecesdz", 0).edit().putLong("lastSync", timestamp).apply();
    }

    /**
     * Null removes the entry. Otherwise it stores the same keys getPendingRelease reads, so a
     * saved release reads back equal. Checked JSON exceptions are rethrown undeclared.
     */
    public static void setPendingRelease(Context context, AppRelease appRelease) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            SharedPreferences.Editor editor = context.getSharedPreferences("piecesdz", 0).edit();
            if (appRelease == null) {
                editor.remove("pendingRelease");
            } else {
                editor.putString("pendingRelease", new JSONObject().put("code", appRelease.versionCode).put("name", appRelease.versionName).put("notes", appRelease.notes).put("size", appRelease.size).put("sha256", appRelease.sha256).put("url", appRelease.url).put("mandatory", appRelease.mandatory).toString());
            }
            editor.apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Gives "" when there is no bootstrap or no "shop" object; optString also yields "" for a
     * missing "name".
     */
    public static String getShopName(LockAwareActivity lockAwareActivity) {
        JSONObject shop;
        JSONObject bootstrap = getBootstrap(lockAwareActivity);
        String string = (bootstrap == null || (shop = bootstrap.optJSONObject("shop")) == null) ? null : shop.optString("name");
        return string == null ? "" : string;
    }

    /**
     * Gives "" when there is no bootstrap or no "user" object, or when "name" is missing.
     */
    public static String getUserName(LockAwareActivity lockAwareActivity) {
        JSONObject user;
        JSONObject bootstrap = getBootstrap(lockAwareActivity);
        String string = (bootstrap == null || (user = bootstrap.optJSONObject("user")) == null) ? null : user.optString("name");
        return string == null ? "" : string;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}
