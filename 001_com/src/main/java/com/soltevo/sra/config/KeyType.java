/*
 * Categories that decide where SRAConfigurationImpl reads a key's value from.
 */
package com.soltevo.sra.config;

public enum KeyType {
	PROPERTY, CONFIG, MSG;
}
