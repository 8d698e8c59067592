/*
 * RSA helpers built on the standard Java security API: key pair generation, SHA512withRSA signing
 * and verification, private-key encryption and parsing of a Base64 PKCS#8 private key. They also
 * join strings with colons and hash them with MD5Util. Keys and signatures pass as strings through
 * Base64Utils, and text becomes bytes as UTF-8 through Kotlin's toByteArray.
 */
package com.solrodor.merchant.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import androidx.annotation.Keep
import com.baidu.android.common.security.MD5Util
import com.evrario.websdk.utils.Base64Utils
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object RSAUtils {
    var RSA = "RSA"
        private set
    var RSASIGN = "SHA512withRSA"
        private set
    var TRANSFORMATION = "RSA/None/PKCS1Padding"

    @Keep
    val CHARSET = "utf-8"

    /**
     * 生成公钥和私钥
     *
     */
    @TargetApi(Build.VERSION_CODES.O)
    @Throws(NoSuchAlgorithmException::class)
    fun generateRSAKeyPair(keyLength: Int): KeyPair = KeyPairGenerator.getInstance(RSA).run {
        // keyLength is the modulus size in bits; an unsupported size makes initialize throw
        // InvalidParameterException.
        this.initialize(keyLength)
        this.genKeyPair()
    }

    /**
     * 获取公钥
     */
    fun getPublicKey(keyPair: KeyPair): PublicKey {
        return keyPair.public
    }

    /**
     * 获取私钥
     */
    fun getPrivateKey(keyPair: KeyPair): PrivateKey {
        return keyPair.private
    }

    fun sign(data: String, privateKey: PrivateKey?): String {
        // SHA512withRSA hashes the data with SHA-512 and signs the digest with the private key.
        // verifySign accepts the result only with the matching public key and the same text.
        val signature = Signature.getInstance(RSASIGN)

        try {
            signature.initSign(privateKey)
            signature.update(data.toByteArray())

        } catch (e: Exception) {
            throw e
        }

        return Base64Utils.encode(signature.sign())
    }

    @Keep
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptByPrikey(content: String, privateKey: PrivateKey?): String {
        // The whole content is encrypted in one doFinal, so it must fit in a single RSA block of
        // the key size; longer input makes doFinal throw.
        val cipher = Cipher.getInstance(RSA)
        // 使用私钥对信息进行加密
        cipher.init(Cipher.ENCRYPT_MODE, privateKey)
        // 等待加密的字节
        val byteArray = content.toByteArray()
        // 加密
        val encryptByte = cipher.doFinal(byteArray)

        return Base64Utils.encode(encryptByte)
    }

    @Keep
    fun getData(walletPwd: String, processId: String, prepayId: String, authFreePwd: String, timeStamp: Long): String {
        // The fields are joined with ':', and the fixed word "app" is placed before the timestamp.
        // For example, ("p","7","9","x",100) gives "p:7:9:x:app:100", which is then hashed.
        val data = StringBuilder().append(walletPwd).append(":").append(processId).append(":")
                .append(prepayId).append(":").append(authFreePwd).append(":")
                .append("app").append(":").append(timeStamp).toString()
        return MD5Util.toMd5(data.toByteArray(), false)
    }

    @Keep
    fun prePareData(vararg strs: String): String {
        var data = ""
        if (strs.isEmpty()) return ""
        // The arguments are joined with ':' and no leading separator, so ("a","b","c") becomes
        // "a:b:c" and a single "a" stays "a". With no arguments the method returns "" without
        // hashing.
        for ((index, it) in strs.withIndex()) {
            data += if (index == 0) it else ":$it"
        }
        return MD5Util.toMd5(data.toByteArray(), false)
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.O)
    fun getPrivateKey(key: String): PrivateKey? {
        try {
            // The key is expected as Base64 of a PKCS#8 DER key. Any failure while decoding or
            // parsing is caught, printed and turned into null.
            val keyBytes = Base64Utils.decode(key)
            val pkcs8EncodedKeySpec = PKCS8EncodedKeySpec(keyBytes)
            val rsa = java.security.KeyFactory.getInstance(RSA)
            return rsa.generatePrivate(pkcs8EncodedKeySpec)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Throws(Exception::class)
    fun verifySign(publicKey: String, content: String, sign: String) {
        // The public key is Base64 of an X.509 SubjectPublicKeyInfo. Returning normally means the
        // signature matched; a mismatch throws SignatureException, and a malformed key or
        // signature throws from the parsing calls.
        val keySpec = X509EncodedKeySpec(Base64Utils.decode(publicKey))
        val keyFactory = java.security.KeyFactory.getInstance(RSA)
        val publicKey = keyFactory.generatePublic(keySpec)
        val signature = java.security.Signature.getInstance(RSASIGN)
        val srcSign = Base64Utils.decode(sign)
        signature.initVerify(publicKey)
        signature.update(content.toByteArray())
        if (!signature.verify(srcSign)) {
            throw SignatureException("signature mismatch")
        }
    }


}
