/*
 * Languages the app tells apart; NonEnglishEditText compares the local language against Spanish.
 */
package com.elmerel.common.models;

public enum Language {
	English,
	Hebrew,
	Spanish,
    Arabic,
}
