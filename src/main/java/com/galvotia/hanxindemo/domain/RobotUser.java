/*
 * An EaseUser subtype that adds no state or behavior and is built only from a username.
 */
package com.galvotia.hanxindemo.domain;

import main.java.com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
	public RobotUser(String username){
		super(username);
	}

}
