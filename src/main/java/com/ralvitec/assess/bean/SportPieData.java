/*
 * Average boy and girl heights as ints, plus per-level counts in SportPieLevelCount.
 */
package com.ralvitec.assess.bean;

public class SportPieData {
    public int boy_average_height;
    public int girl_average_height;
    public SportPieLevelCount level_count;
}
