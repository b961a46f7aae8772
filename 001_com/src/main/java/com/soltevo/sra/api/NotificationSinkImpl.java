/*
 * Collects notifications, filing each one as an error or a warning according to its type. Errors
 * are logged right away with their exception. The localized message form is logged only while a
 * configuration is set, and setConfiguration replays every stored notification through it. The
 * getters return copies. clear empties only the error and warning lists, so getAll and any later
 * replay still see every notification added.
 */
package com.soltevo.sra.api;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.soltevo.sra.config.SRAConfiguration;
import com.soltevo.sra.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NotificationSinkImpl implements NotificationSink {
	private final Logger log = Logger.getLogger();
	private static final String MODULE_NAME = NotificationSinkImpl.class.getSimpleName();
	
	public static final String DEVMGT_X_PKG = SanModelException.class.getPackage().getName();
	
	
	/**
	 * Every notification in arrival order. This list is what getAll and the setConfiguration
	 * replay read.
	 */
	List<Notification> notifications = new ArrayList<Notification>();
	
	protected List<Notification> errors = new ArrayList<Notification>();
	protected List<Notification> warnings = new ArrayList<Notification>();
	protected SRAConfiguration config;
	/**
	 * Guards configuration replacement and each message log, so a replay in setConfiguration runs
	 * without other log(n) calls interleaving.
	 */
	private Object logMutex = new Object();

	public NotificationSinkImpl() {
		this(null);
	}

	public NotificationSinkImpl(SRAConfiguration config) {
		this.config = config;
	}

	public void setConfiguration(SRAConfiguration c) {
		synchronized (logMutex) {
			config = c;
			int nCount = notifications.size();
			if (nCount > 0) {
				String msg = String.format("logging %d deferred notifications", nCount);
				log.info(msg);
				// Iterates a copy from getAll, so the replay works on a snapshot of the list.
				for (Notification n : getAll()) {
					log(n);
				}
			}
		}
	}

	/** Logs this Notification at a Level determined by the result of calling its isError() method.
	 * 
	 */
	private void log(Notification n) {
		synchronized (logMutex) {
			String msg = n.asMessage(config);
			if (n.isError()) {
				log.error(msg);

			} else {
				log.warn(msg);
			}
		}
	}

	@Override
	public void add(Notification notification) {
		// Notification does not override equals, so this check only catches the same instance
		// added twice. A duplicate is reported but still added.
		if (notifications.contains(notification)) {
			log.error(String.format("duplicate notification %s", notification.toString()));
		}

		notifications.add(notification);
		if (notification.isError()) {
			errors.add(notification);
			// This logs the raw toString form with the stack trace whatever the configuration.
			// When a configuration is set, the error is logged again below in its message form.
			log.error(notification.toString(), notification.getException());
		} else {
			warnings.add(notification);
		}
		
		// Without a configuration the message form waits until setConfiguration replays it.
		if (config != null) {
			log(notification);
		}
	}

	@Override
	public int getWarningsCount() {
		return warnings.size();
	}

	@Override
	public boolean hasError() {
		return errors.size() > 0;
	}

	@Override
	public void addAll(List<Notification> notifications) {
		for (Notification notification : notifications) {
			add(notification);
		}
	}

	@Override
	public List<Notification> getErrors() {
		List<Notification> ret = new ArrayList<Notification>();
		ret.addAll(errors);
		return ret;
	}


	@Override
	public List<Notification> getWarnings() {
		List<Notification> ret = new ArrayList<Notification>();
		ret.addAll(warnings);
		return ret;
	}
	
	@Override
	public void clear() {
		errors.clear();
		warnings.clear();
	}

	@Override
	public int getErrorsCount() {
		return errors.size();
	}

	@Override
	public Notification getFirstError() {
		// Returns null rather than throwing when no error has been added.
		if (errors.size() == 0) {
			return null;
		}
		return errors.get(0);
	}

	@Override
	public List<Notification> getAll() {
		List<Notification> ret = new ArrayList<Notification>();
		ret.addAll(notifications);
		return ret;
	}

	@Override
	public boolean hasWarnings() {
		return warnings.size() > 0;
	}
}
