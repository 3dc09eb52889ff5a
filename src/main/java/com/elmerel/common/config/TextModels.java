/*
 * Groups a mutable holder of three public strings; its only constructor sets all three, and any of
 * them can be reassigned afterwards.
 */
package com.elmerel.common.config;

public interface TextModels {

    public static class StringTriple {
        public String first;
        public String second;
        public String third;

        public StringTriple(String first, String second, String third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
