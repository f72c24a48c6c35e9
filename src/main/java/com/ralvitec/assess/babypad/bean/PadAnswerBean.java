package com.ralvitec.assess.babypad.bean;

/**
 * 答案
 */

public class PadAnswerBean {
}
