/*
 * Common empty base that makes every subclass Serializable.
 */
package com.ralvitec.assess.bean.servicebean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
