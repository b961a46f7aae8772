/*
 * Answers the QueryErrorDefinitions command by turning every NotificationType into either an error
 * or a warning definition, each carrying the type's code plus the description and fix hint
 * localized through config. go() fills both lists in one pass and only then attaches them to the
 * shared response; requiresWriteLock() returns false, so no write lock is requested.
 */
package com.soltevo.sra.handlers;

import com.soltevo.sra.api.NotificationIdType;
import com.soltevo.sra.api.NotificationType;
import com.vmware.srm.v2.response.ErrorDefinition;
import com.vmware.srm.v2.response.ErrorDefinitions;
import com.vmware.srm.v2.response.Localizable;
import com.vmware.srm.v2.response.WarningDefinition;
import com.vmware.srm.v2.response.WarningDefinitions;

import java.math.BigInteger;
import java.util.List;

/**
 * This class implements logic for the QueryErrorDefinitions command.
 *
 */
public class QueryErrorDefinitionsHandler extends RequestHandler
{
	/**
	 * Is the writeLock required for this handler?
	 * 
	 * @return  true - write lock required, false - no writer lock required
	 */
	@Override
	public boolean requiresWriteLock()
	{
		return false;
	}

	/**
	 * Obtain and return error definition information for all known error and warning types.
	 */
	@Override
	public void go()
	{
		ErrorDefinitions errorDefinitions = new ErrorDefinitions();
		WarningDefinitions warningDefinitions = new WarningDefinitions();
		List<ErrorDefinition> edList = errorDefinitions.getErrorDefinition();
		List<WarningDefinition> wdList = warningDefinitions.getWarningDefinition();
		ErrorDefinition errorDefinition = null;
		WarningDefinition warningDefinition = null;

		for (NotificationType type : NotificationType.values())
		{
			BigInteger code = type.getCode();
			Localizable descr = config.getLocalizable(type, NotificationIdType.Description);
			Localizable fixhint = config.getLocalizable(type, NotificationIdType.FixHint);
			// isError() alone picks the target list, so each notification type lands in exactly
			// one of the two definition lists.
			if (type.isError())
			{
				errorDefinition = new ErrorDefinition();
				errorDefinition.setCode(code);
				errorDefinition.setDescription(descr);
				errorDefinition.setFixHint(fixhint);
				edList.add(errorDefinition);
			}
			else
			{
				warningDefinition = new WarningDefinition();
				warningDefinition.setCode(code);
				warningDefinition.setDescription(descr);
				warningDefinition.setFixHint(fixhint);
				wdList.add(warningDefinition);
			}
		}
		// Both containers are set even if one list stayed empty, for example when no type is a
		// warning.
		response.setErrorDefinitions(errorDefinitions);
		response.setWarningDefinitions(warningDefinitions);
	}

}
