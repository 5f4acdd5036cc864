package com.xiaomi.shop2.util;

/**
 * Intent extra keys of the newer screens (smallest version for com.xiaomi.shop.router.MishopRouter;
 * written by helper shop while shop2 lacked it).
 */
public class Constants {
    /** How the opened page animates when it exits. */
    public static final String EXIT_ANIMAL_MODEL = "exit_animal_model";
}
