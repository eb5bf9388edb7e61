// Stand-in for the iapppay SMS pay SDK's order helper (com.iapppay.sms.util), written from the plug-ins' calls:
// the signature is an MD5 over the order fields and the app key, the order info a query string of its fields.
package com.iapppay.sms.util;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds an order locally: the signature is the MD5 of the fields and app key joined by "&", and
 * the order info is their encoded query string.
 */
public class GenerateInfo {
    public static String getSign(String appId, String goodsId, String goodsName, String price, String currencyCode,
                                 String userOrderId, String notifyUrl, String appKey) {
        String text = String.join("&", appId, goodsId, goodsName, price, currencyCode, userOrderId,
                String.valueOf(notifyUrl), appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zero digits that BigInteger's hex form drops, so the
            // signature is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getOrderInfo(String price, String currencyCode, String goodsId, String goodsName,
                                      String userOrderId, String sign, String notifyUrl, String appId,
                                      String packageNameLabel, String packageDescriptionLabel, String itemName,
                                      String description) {
        return new Uri.Builder()
                .appendQueryParameter("price", price)
                .appendQueryParameter("currency", currencyCode)
                .appendQueryParameter("goodsId", goodsId)
                .appendQueryParameter("goodsName", goodsName)
                .appendQueryParameter("userOrderId", userOrderId)
                .appendQueryParameter("sign", sign)
                .appendQueryParameter("notifyUrl", notifyUrl)
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("packageName", packageNameLabel)
                .appendQueryParameter("packageDescription", packageDescriptionLabel)
                .appendQueryParameter("itemName", itemName)
                .appendQueryParameter("description", description)
                .build().getEncodedQuery();
    }
}
