/*
 * Contract for collecting notifications, split into errors and warnings, with counts, list copies
 * and clearing.
 */
package com.soltevo.sra.api;

import java.util.List;

public interface NotificationSink {
	void add(Notification n);
	void addAll(List<Notification> notifications);
	boolean hasError();
	int getErrorsCount();
	Notification getFirstError();
	List<Notification> getErrors();

	int getWarningsCount();
	boolean hasWarnings();
	List<Notification> getWarnings();


	List<Notification> getAll();
	void clear();
}
