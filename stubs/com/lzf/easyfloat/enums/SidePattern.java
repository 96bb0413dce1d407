// Stand-in for the EasyFloat side pattern.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    RESULT_SIDE
}
