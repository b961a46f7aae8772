/*
 * Decides whether two mirror proxy volumes match by comparing the numeric values of local and
 * remote mirror status, local and remote role, local priority and local write mode; no other field
 * is compared.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol;

import devmgr.versioned.symbol.MirrorProxyVolume;

public class RvmCompare extends SymbolObjectCompare
{

	@Override
	public boolean areEqual(Object o1, Object o2) 
	{
		// Both arguments must be MirrorProxyVolume, or the cast throws ClassCastException.
		MirrorProxyVolume s1 = (MirrorProxyVolume) o1;
		MirrorProxyVolume s2 = (MirrorProxyVolume) o2;
		
		return
		(
			s1.getLocalMirrorStatus().getValue()  == s2.getLocalMirrorStatus().getValue() &&
			s1.getLocalPriority().getValue()  == s2.getLocalPriority().getValue() &&
			s1.getLocalRole().getValue() == s2.getLocalRole().getValue() &&
			s1.getLocalWriteMode().getValue() == s2.getLocalWriteMode().getValue() &&
			s1.getRemoteMirrorStatus().getValue() == s2.getRemoteMirrorStatus().getValue() &&
			s1.getRemoteRole().getValue() == s2.getRemoteRole().getValue()
		);
	}

}
