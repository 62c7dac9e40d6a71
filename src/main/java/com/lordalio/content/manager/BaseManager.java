/*
 * Empty base class that the account and remote-action managers extend.
 */
package com.lordalio.content.manager;

public class BaseManager {
	
}
