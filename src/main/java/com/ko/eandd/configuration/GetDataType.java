/*
 * Three ways a data request can be made: first fetch, fetching again, or loading more.
 */
package com.ko.eandd.configuration;

public enum GetDataType {
	FIRST_GET, REGET, LOAD_MORE
}
