/*
 * Stores string values in a private SharedPreferences file, AES/CBC-encrypted under the SHA-256 of
 * a seed string and Base64-encoded; key names can be encrypted too. The three Cipher objects are
 * instance state that initCiphers re-keys together, so reads and writes use whichever seed was set
 * last. get decrypts with the current seed and, on failure, retries with the saved device uuid and
 * then the Android id, saving the uuid that worked. If all fail, it wipes the login caches and
 * re-keys with getUuid after clearing the uuid.
 */
package com.valrelia.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Android SharedPreferences that encrypts the values on write, and decrypts
 * them on read.
 */
@SuppressLint("CommitPrefEdits")
public class SecurePreferences {

	/**
	 * This exception is thrown when a security error (such as data corruption)
	 * occurs.
	 */
	public static class SecurePreferencesException extends RuntimeException {

		public SecurePreferencesException(Throwable e) {
			super(e);
		}
	}

	private final Cipher decryptCipher;

	private final Cipher encryptCipher;

	/**
	 * Set at construction; when true every key name goes through encryptKeyName before any lookup,
	 * write or removal.
	 */
	private final boolean encryptKeys;

	/**
	 * Seed the ciphers were last initialized with; readValueWithKey compares against it to skip a
	 * seed already tried.
	 */
	private String keySeed;

	/**
	 * ECB takes no IV, so a given name and key always encrypt to the same stored name, which lets
	 * get and putValue find an entry again.
	 */
	private final Cipher keyNameCipher;

	private final SharedPreferences prefs;

	private Context context;

	/**
	 * Initialize a new SecurePreferences class.
	 * 
	 * 
	 * @param context
	 *            The Android context for getting at the preferences file.
	 * @param sharedPrefsFile
	 *            The file name of the shared preferences file.
	 * @param secureKey
	 *            The secure key used for encrypting and decrypting.
	 * @param encryptKeys
	 *            True if the keys should be encrypted as well.
	 */
	public SecurePreferences(Context context, String sharedPrefsFile,
			String secureKey, boolean encryptKeys) {
		try {
			this.context = context;
			this.encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			this.keyNameCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			// Ciphers must be keyed before any value is read or written; security and encoding
			// failures surface as the unchecked SecurePreferencesException.
			initCiphers(secureKey);
			prefs = context.getSharedPreferences(sharedPrefsFile,
					Context.MODE_PRIVATE);
			this.encryptKeys = encryptKeys;
		} catch (GeneralSecurityException e) {
			throw new SecurePreferencesException(e);
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
	}

	/**
	 * 执行加解密，失败时清除设备 uuid 并返回 null
	 */
	private byte[] runCipher(Cipher cipher, byte[] input) {
		try {
			// Any doFinal failure, such as data written under another key, clears the saved device
			// uuid and yields null instead of throwing.
			return cipher.doFinal(input);
		} catch (Exception e) {
			DeviceUuidManager.getInstance(context).clearUuid();
			return null;
		}
	}

	private String readValueWithKey(String key, String uuid)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException {
		// An empty seed or the seed already in use cannot help, so null is returned without
		// re-keying.
		if (TextUtils.isEmpty(uuid) || TextUtils.equals(uuid, keySeed)) {
			return null;
		}
		initCiphers(uuid);
		// The key name is recomputed after re-keying, because with encryptKeys it depends on the
		// key as well.
		return decryptString(prefs.getString(encryptKeyName(key), ""));

	}

	/**
	 * 解密失败时，清空所有登录缓存
	 */
	private void clearCachedLogins() {
		// commit writes synchronously, so the caches are empty before get continues.
		context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.clear().commit();
		context.getSharedPreferences("userinfoCache", Context.MODE_PRIVATE)
				.edit().clear().commit();
		context.getSharedPreferences("usernamelist", Context.MODE_PRIVATE)
				.edit().clear().commit();
		context.getSharedPreferences("TouristLogin", Context.MODE_PRIVATE)
				.edit().clear().commit();
	}

	private void putEncrypted(String key, String value) {

		String enValue = encryptString(value, encryptCipher);
		prefs.edit().putString(key, enValue).commit();
	}

	private String encryptKeyName(String key) {
		if (encryptKeys) {
			return encryptString(key, keyNameCipher);
		}
		return key;
	}

	@SuppressLint("DefaultLocale")
	protected String encryptString(String input, Cipher cipher) {
		byte[] clearText;
		try {
			clearText = runCipher(cipher, input.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new SecurePreferencesException(e);
		}
		return Base64.encodeToString(clearText, Base64.NO_WRAP);
	}

	protected IvParameterSpec createIv() {

		byte iv[] = new byte[encryptCipher.getBlockSize()];
		byte data[] = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes();
		// The IV is the first block-size bytes of a constant string, so it is the same for every
		// write and read and is not stored with the value; the string must be at least one block
		// long.
		System.arraycopy(data, 0, iv, 0, encryptCipher.getBlockSize());
		return new IvParameterSpec(iv);
	}

	protected void initCiphers(String secureKey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException {

		this.keySeed = secureKey;
		IvParameterSpec ivSpec = createIv();
		SecretKeySpec secretKey = createKey(secureKey);
		encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
		decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
		keyNameCipher.init(Cipher.ENCRYPT_MODE, secretKey);
	}

	/**
	 * 
	 * Saves value with key.
	 * 
	 * 
	 * @param key
	 *            The key for the value.
	 * @param value
	 *            The value that should be encrypted and stored.
	 */
	public void putValue(String key, String value) {
		if (value == null) {
			// A null value deletes the entry instead of storing anything.
			prefs.edit().remove(encryptKeyName(key)).commit();
		} else {
			putEncrypted(encryptKeyName(key), value);
		}
	}

	/**
	 * Creates a secret key using the AES / CBC / PKCS5Padding algorithm.
	 */
	protected SecretKeySpec createKey(String secret)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// SHA-256 yields 32 bytes, so any seed length gives a 256-bit AES key.
		byte[] keyData = sha256(secret);
		return new SecretKeySpec(keyData, "AES/CBC/PKCS5Padding");
	}

	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * Computes a SHA-256 hash of the input string.
	 */
	protected byte[] sha256(String text) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {

		final MessageDigest md = MessageDigest.getInstance("SHA-256");
		md.reset();
		return md.digest(text.getBytes("UTF-8"));
	}

	/**
	 * 读取用户名、密码等
	 * 
	 * 先用当前密钥解密，如果失败，用已保存的uuid读取，再者用androidId读取
	 */
	public String get(String key) {
		// 存储的时候做了转换，读取的时候，也用转换后的名字来读取
		if (prefs.contains(encryptKeyName(key))) {
			// An entry that is present but empty returns null without trying other seeds.
			String encryptedValue = prefs.getString(encryptKeyName(key), "");
			if (TextUtils.isEmpty(encryptedValue)) {
				return null;
			}

			String deviceUuid = null;
			String value = decryptString(encryptedValue);
			if (value == null) {
				try {
					deviceUuid = DeviceUuidManager //
							.getInstance(context) //
							.loadSavedUuid();
					// Each fallback re-keys the ciphers, and they stay keyed with that seed on
					// success, so later putValue calls encrypt with it.
					value = readValueWithKey(key, deviceUuid); //

					if (value == null) {
						// 再用android_id作加密解密
						deviceUuid = DeviceUuidManager.getInstance(context)
								.getAndroidId();
						value = readValueWithKey(key, deviceUuid);
					}

				} catch (Exception e) {
				}
			} else {
				// 如果读取成功，直接返回，不用执行下面的方法
				return value;
			}

			// When every seed fails, the login-related preference files are wiped and the ciphers
			// are re-keyed with the uuid from getUuid after the old one is cleared; errors there
			// are ignored and null is returned.
			if (value == null) {
				// 解密失败，清空所有缓存数据
				clearCachedLogins();
				DeviceUuidManager.getInstance(context).clearUuid();
				try {
					initCiphers(DeviceUuidManager.getInstance(context)
							.getUuid());
				} catch (Exception ignore) {
				}
			} else {
				// 保存解密成功时所用的uuid
				DeviceUuidManager.getInstance(context).saveUuid(deviceUuid);
			}

			return value;
		} else {
			return null;
		}
	}

	protected String decryptString(String input) {

		byte[] cipherText = Base64.decode(input, Base64.NO_WRAP);
		cipherText = runCipher(decryptCipher, cipherText);
		if (cipherText != null) {
			try {
				return new String(cipherText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new SecurePreferencesException(e);
			}
		} else {
			return null;
		}
	}

}
