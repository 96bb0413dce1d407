// Stand-in for the EasyFloat show pattern.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND
}
