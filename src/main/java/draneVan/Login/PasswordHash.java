/*
 * Hashes passwords with PBKDF2-HMAC-SHA256 at 600000 iterations and a random 12-byte salt, as the
 * Base64 salt, a colon and the Base64 256-bit key. create makes a fresh salt for a new password;
 * hash rebuilds that string from a stored value's salt, so callers compare the result with the
 * stored value.
 */
package draneVan.Login;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码哈希: PBKDF2 加随机盐, 存为 "盐:哈希" (Base64, 共 61 字符)
 * @file PasswordHash.java
 */

public class PasswordHash {
    private static final SecureRandom random = new SecureRandom();

    /** 注册用: 生成随机盐并哈希 */
    public static String create(String pwd) {
        byte[] salt = new byte[12];
        random.nextBytes(salt);
        return derive(pwd, Base64.getEncoder().encodeToString(salt));
    }

    /** 登录用: 取已存值中的盐重算, 与已存值相同即密码正确; 无已存值或它不是哈希时返回 null */
    public static String hash(String pwd, String stored) {
        // Twelve salt bytes give exactly 16 Base64 characters with no padding, so a value from
        // create has its colon at index 16 and is 16 + 1 + 44 = 61 characters long.
        if (pwd == null || stored == null || stored.indexOf(':') != 16) {
            return null;
        }
        return derive(pwd, stored.substring(0, 16));
    }

    private static String derive(String pwd, String salt) {
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(
                    new PBEKeySpec(pwd.toCharArray(), Base64.getDecoder().decode(salt), 600000, 256)).getEncoded();
            return salt + ":" + Base64.getEncoder().encodeToString(key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
