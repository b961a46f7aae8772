/*
 * Turns one ObjectBundle into script text. replicate first builds a map from object refs to labels
 * out of the volume groups, volumes, snapshots, hosts and clusters. It then prints the header and
 * each section the flags select, always in the order settings, volumes, topology, LUN mappings,
 * whatever order the arguments come in. Cross-references such as a volume's group, a snapshot's
 * base or a mapping's host are printed by label through that map, not as refs. All output goes
 * through one PrintWriter over the caller's writer, which is flushed but never closed here.
 */
package com.dalritra.devicemgtimpl.platforms.legacy;

import com.dalritra.devicemgt.ByteUtils;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.SymClientFactory;
import com.dalritra.devicemgtimpl.protocolhelpers.symbol.Utility;

import devmgr.versioned.symbol.ClusterInfo;
import devmgr.versioned.symbol.HostInfo;
import devmgr.versioned.symbol.HostPortInfo;
import devmgr.versioned.symbol.LUNMapping;
import devmgr.versioned.symbol.MirrorProxyVolume;
import devmgr.versioned.symbol.ObjectBundle;
import devmgr.versioned.symbol.ObjectRef;
import devmgr.versioned.symbol.PremiumFeature;
import devmgr.versioned.symbol.SnapshotInfo;
import devmgr.versioned.symbol.StorageArrayData;
import devmgr.versioned.symbol.StoragePoolBundle;
import devmgr.versioned.symbol.VolumeCopyInfo;
import devmgr.versioned.symbol.VolumeGroupInfo;
import devmgr.versioned.symbol.VolumeInfo;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes an array's configuration from one object graph as a readable script: one statement per
 * line, comments starting with "//". The header names the array and its WWN (in the
 * ByteUtils.getHexString form that SaveConfigUtils searches for).
 */
public class SaveConfig {
	SymClientFactory client;
	ObjectBundle bundle;
	Writer writer;
	Logger debugLog;
	/**
	 * Filled by replicate from the bundle. Hosts and host groups share this one map, so a LUN
	 * mapping's target resolves with a single lookup whatever its map type.
	 */
	private final Map<ObjectRef, String> labels = new HashMap<ObjectRef, String>();

	/**
	 * Only stores its arguments; nothing is read from the bundle until replicate runs.
	 */
	public SaveConfig(SymClientFactory client, ObjectBundle bundle, Writer writer, Logger debugLog) {
		this.client = client;
		this.bundle = bundle;
		this.writer = writer;
		this.debugLog = debugLog;
	}

	/**
	 * Writes the chosen sections and flushes the writer; write errors are logged, not thrown.
	 */
	public void replicate(boolean saveStorageArraySettings, boolean saveVolConfig, boolean saveLunMapping,
			boolean saveTopology) {
		StorageArrayData sa = bundle.getSa().getSaData();
		StoragePoolBundle spb = bundle.getStoragePoolBundle();
		// Labels are gathered before any output so that every section can name objects by label. A
		// ref missing from the map makes labels.get return null, which string concatenation prints
		// as the text null.
		for (VolumeGroupInfo vg : spb.getVolumeGroups()) labels.put(vg.getVolumeGroupRef(), vg.getLabel());
		for (VolumeInfo v : spb.getVolumes()) labels.put(v.getVolumeRef(), v.getLabel());
		for (SnapshotInfo s : spb.getSnapshots()) labels.put(s.getSnapshotRef(), s.getLabel());
		for (HostInfo h : spb.getHosts()) labels.put(h.getHostRef(), h.getLabel());
		for (ClusterInfo c : spb.getClusters()) labels.put(c.getClusterRef(), c.getLabel());

		// PrintWriter does not throw on a failed write, so any error shows up only through
		// checkError at the end.
		PrintWriter out = new PrintWriter(writer);
		out.println("// Configuration of storage array \"" + sa.getName() + "\" WWN "
				+ ByteUtils.getHexString(sa.getSaId().getWorldWideName()));
		out.println("// Saved " + new Date() + " from firmware " + sa.getFirmwareString());
		if (saveStorageArraySettings) {
			out.println("// Storage array settings");
			out.println("set storageArray userLabel=\"" + sa.getName() + "\";");
			// Premium features are written only as comment lines, with the raw numeric feature id.
			for (PremiumFeature f : bundle.getSa().getPremiumFeatures()) {
				out.println("// premium feature " + f.getFeatureId().getValue() + " enabled=" + f.getIsEnabled()
						+ " limit=" + f.getLimit());
			}
		}
		if (saveVolConfig) {
			out.println("// Volumes");
			for (VolumeGroupInfo vg : spb.getVolumeGroups()) {
				out.println("create volumeGroup userLabel=\"" + vg.getLabel() + "\" raidLevel=" + vg.getRaidLevel()
						+ " capacity=" + vg.getTotalRaidedSpace() + ";");
			}
			for (VolumeInfo v : spb.getVolumes()) {
				// The volume's group is named through the label map, which holds the label of
				// every volume group in the bundle.
				out.println("create volume volumeGroup=\"" + labels.get(v.getVolumeGroupRef()) + "\" userLabel=\""
						+ v.getLabel() + "\" capacity=" + v.getCapacity() + " wwn=" + Utility.wwnString(v.getWorldWideName()) + ";");
			}
			for (SnapshotInfo s : spb.getSnapshots()) {
				out.println("create snapshotVolume baseVolume=\"" + labels.get(s.getBaseVolumeRef()) + "\" userLabel=\""
						+ s.getLabel() + "\" warningThresholdPercent=" + s.getWarnThreshold() + ";");
			}
			for (MirrorProxyVolume m : spb.getMirrorProxyVolumes()) {
				// Role, priority and write mode are written as the raw numeric values of their
				// wrappers; the remote side is named by the labels this array holds for it.
				out.println("create remoteMirror localVolume=\"" + labels.get(m.getLocalVolumeRef()) + "\" role="
						+ m.getLocalRole().getValue() + " remoteStorageArrayName=\"" + m.getRemoteArrayLabel()
						+ "\" remoteVolume=\"" + m.getRemoteVolumeLabel() + "\" priority=" + m.getLocalPriority().getValue()
						+ " writeMode=" + m.getLocalWriteMode().getValue() + " autoResync=" + m.getAutoResync() + ";");
			}
			for (VolumeCopyInfo c : spb.getVolumeCopies()) {
				out.println("create volumeCopy source=\"" + labels.get(c.getSourceVolumeRef()) + "\" target=\""
						+ labels.get(c.getTargetVolumeRef()) + "\" copyPriority=" + c.getPriority()
						+ " targetReadOnly=" + c.getTargetReadOnly() + ";");
			}
		}
		if (saveTopology) {
			out.println("// Topology");
			for (ClusterInfo c : spb.getClusters()) {
				out.println("create hostGroup userLabel=\"" + c.getLabel() + "\";");
			}
			for (HostInfo h : spb.getHosts()) {
				// A host whose cluster ref is null gets no hostGroup clause at all.
				out.println("create host userLabel=\"" + h.getLabel() + "\""
						+ (h.getClusterRef() == null ? "" : " hostGroup=\"" + labels.get(h.getClusterRef()) + "\"") + ";");
			}
			for (HostPortInfo p : spb.getHostPorts()) {
				// Ports with a null host ref belong to no host and are left out of the script.
				if (p.getHostRef() != null) {
					out.println("create hostPort host=\"" + labels.get(p.getHostRef()) + "\" userLabel=\"" + p.getLabel()
							+ "\" identifier=\"" + p.getAddress() + "\" interfaceType=" + p.getPortType() + ";");
				}
			}
		}
		if (saveLunMapping) {
			out.println("// LUN mappings");
			for (LUNMapping m : spb.getLunMapping()) {
				// A cluster mapping names a hostGroup and any other map type names a host; both
				// labels come from the same map.
				out.println("set volume [\"" + labels.get(m.getVolumeRef()) + "\"] logicalUnitNumber=" + m.getLun()
						+ (m.getMapType() == LUNMapping.TYPE_CLUSTER ? " hostGroup=\"" : " host=\"")
						+ labels.get(m.getMapRef()) + "\";");
			}
		}
		out.flush();
		// checkError flushes again and reports whether any earlier write failed; a failure is
		// logged, not thrown to the caller.
		if (out.checkError()) {
			debugLog.log(Level.SEVERE, "Error writing the configuration of " + sa.getName());
		}
	}
}
