/*
 * Builds one notification of a NotificationType by collecting its arguments in exactly the order
 * the type declares them. An exception can be wrapped as an EXCEPTION notification whose single
 * ExceptionMsg argument is formatted from the exception and a context string. The collected
 * arguments are rendered three ways: toString shows any missing ones as Name=?, asMessage fills
 * the configured Description template, and getEntity builds an SRM Error response with one XML
 * element per argument.
 */
package com.soltevo.sra.api;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.exceptions.UnableToConnectException;
import com.soltevo.sra.config.SRAConfiguration;
import com.soltevo.sra.log.Logger;
import com.soltevo.sra.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class Notification {
	public static final Logger log = Logger.getLogger(Notification.class);
	public static final String MODULE_NAME = Notification.class.getSimpleName();
	public final String moduleName = this.getClass().getSimpleName();
	public final NotificationType type;

	private List<Argument> args = new ArrayList<Argument>();
	private Exception exception;
	private boolean logged = false;
	
	public Notification(NotificationType t) {
		type = t;
	}

	/**
	 * EXCEPTION declares only ExceptionMsg, so this single add completes the notification.
	 */
	public Notification(Exception e, String context) {
		this(NotificationType.EXCEPTION);
		addArgument(ArgumentType.ExceptionMsg, Util.fmtX(e, context));
		this.exception = e;
	}

	public boolean isError() { return type.isError(); }

	public void addArgument(ArgumentType t, String v) { addArgument(new Argument(t, v)); }
			
	public void addArgument(Argument a) {
		ArgumentType aType = a.getType();

		// The assert runs only when assertions are enabled. Without them, adding more arguments
		// than the type declares fails at the get below with IndexOutOfBoundsException.
		assert type.getArgTypes().contains(aType):
			Util.fmt("Notification type %s has no argument of type %s", type.name(), aType);

		int argN = args.size();
		String aName = aType.name();
		String eName = type.getArgTypes().get(argN).name();

		// Arguments must arrive in declared order. For MISSING_STRING (Locale, StringId), adding
		// StringId first throws "Expecting arg Locale, but received StringId".
		if (!aName.equals(eName)) {
			String msg = Util.fmt("Expecting arg %s, but received %s", eName, aName);

			throw new IllegalStateException(msg);
		}
		args.add(a);
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(type.name()).append("(").append(type.getCode()).append(")");
		int nArgs  = type.getArgTypes().size();
		if (nArgs > 0) {
			sb.append(":");
			// The loop runs over the declared types, not the supplied arguments, so a partial
			// MISSING_STRING prints as "MISSING_STRING(2000): Locale=en StringId=?".
			for (int argN = 0; argN < nArgs; argN++) {
				sb.append(" ");
				if (argN < args.size()) {
					sb.append(args.get(argN));
				} else {
					sb.append(type.getArgTypes().get(argN).name()).append("=").append("?");
				}
			}
		}
		return sb.toString();
	} // toString()

	/**
	 * Creates an instance of com.vmware.srm.v2.response.Error for this Notification's arguments.
	 * @param ef Creates <Error> elements for the Notification's args.
	 * @return an instance of com.vmware.srm.v2.response.Error
	 */
	public com.vmware.srm.v2.response.Error getEntity(ElementFactory ef) {
		com.vmware.srm.v2.response.Error errorEntity = new com.vmware.srm.v2.response.Error();
		errorEntity.setCode(type.getCode());
		// Each element is named after the argument type and carries the value as text. Elements
		// keep the order in which the arguments were added.
		for (Argument a : args) {
			Element e = ef.createElement(a.getType().name(), a.getValue());
			errorEntity.getAny().add(e);
		}
		return errorEntity;
	} // getEntity()

	public NotificationType getType() { return type; }
	
	/** Tests if the current state of argument accumulation covers the complete set of potential parms.
	 * @return boolean
	 */
	public boolean isComplete() { return type.getArgTypes().size() == args.size(); }

	public String asMessage(SRAConfiguration config) {
		String msg = null;
		// With a configuration, the Description template for this type is filled from the
		// arguments by Util.substituteArgs. Without one, the toString form is used.
		if (config != null) {
			String template = config.getString(type, NotificationIdType.Description);
			msg = Util.substituteArgs(template, args);
			
		} else {
			msg = toString();
		}
		return msg;
	} // asMessage()

	public static void main(String[] args) {
		UnableToConnectException e = new UnableToConnectException();
		System.out.println(e.getClass().getPackage().getName());
		System.out.println(e.getClass().getSimpleName());
		System.out.println(e.getClass().getCanonicalName());
		System.out.println(SanModelException.class.getPackage().getName());
		System.out.println(SanModelException.class.getSimpleName());
		
		
	}

	public boolean isLogged() {
		return logged;
	}

	public Throwable getException() {
		return exception;
	}
	
}
