package com.zennoza.server;

import android.util.Base64;

import com.zennoza.unions.util.CommonUtil;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法，对称加密算法
 */
public class DesUtil {
    private static final String DES = "DES";

    /**
     * Description 根据键值进行解密
     *
     * @param data
     * @param key  加密键byte数组
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
// DES算法要求有一个可信任的随机数源
    	int yy=8; 
        // Passing SecureRandom to init has no effect on the output in DECRYPT_MODE, because DES
        // decryption is deterministic for a given key.
        SecureRandom sr = new SecureRandom();
        yy++;
// 从原始密匙数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
yy++;
// 创建一个密匙工厂，然后用它把DESKeySpec转换成
// 一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
yy++;
        // DESKeySpec uses only the first 8 bytes of the key. A key shorter than 8 bytes throws
        // InvalidKeyException.
        SecretKey securekey = keyFactory.generateSecret(dks);
        for (int i = 0; i < 9; i++) {
			yy++;
		}

// Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(DES);

// 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        // yy counts to 20 here: 8, plus 3 single increments, plus 9 from the loop. It is only
        // logged and takes no part in decryption.
        CommonUtil.log(yy);

        // The transformation is plain "DES", so the provider's default mode and padding apply. The
        // input must match what the encrypting side used.
        return cipher.doFinal(data);
    }

    /**
     * 将base 64 code DES 解密
     */
    public static String decrypt(String key, String data) throws IOException,
            Exception {
        // A null input returns null rather than throwing. An empty string reaches the cipher.
        if (data == null)
            return null;
        // Both the key bytes and the result string use the platform default charset.
        byte[] datas= Base64.decode(data.getBytes(), Base64.DEFAULT);
        byte[] rv=decrypt(datas, key.getBytes());
        return new String(rv);
    }
}
