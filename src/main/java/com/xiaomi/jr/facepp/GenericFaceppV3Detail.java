package com.xiaomi.jr.facepp;

/**
 * The face part of a generic verification with Face++ v3 (sent as JSON in faceDetail): the
 * MegLive data, the liveness file (base64) and the face image (AES-encrypted, base64).
 */
class GenericFaceppV3Detail {
    String megliveData;
    String encLivenessData;
    String image;
}
