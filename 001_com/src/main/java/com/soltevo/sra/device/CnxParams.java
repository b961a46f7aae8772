/*
 * Holds and checks the connection parameters for an array: a connection type, two IPv4 addresses
 * and an optional password. An instance can be built from a request Connection, from plain strings
 * or from a serialized string. Each constructor reports problems as Notifications added to the
 * supplied sink and clears the valid flag, so callers must check isValid before trusting the
 * getters. A valid instance gets a readable id from makeIdString. serialize writes a versioned,
 * separator-delimited form with a hex-encoded password, and the serialized-string constructor
 * reads that form back.
 */
package com.soltevo.sra.device;

import com.dalritra.devicemgt.VolumeUtils;
import com.soltevo.sra.api.ArgumentType;
import com.soltevo.sra.api.CnxSpecType;
import com.soltevo.sra.api.Notification;
import com.soltevo.sra.api.NotificationSink;
import com.soltevo.sra.api.NotificationType;
import com.soltevo.sra.config.IpAddrName;
import com.soltevo.sra.log.Logger;
import com.vmware.srm.v2.request.Connection;
import com.vmware.srm.v2.request.ParameterValue;

import java.util.List;
import java.util.regex.Pattern;

/**
 *  Storage for connect parameters.
 *  
 */
@SuppressWarnings("serial")
public class CnxParams {
    public static final String FIELD_SEP = ";";
    public static final String VERSION_SEP = "_";
    public static final int SERIALIZATION_FIELD_N_TYPE = 0;
    public static final int SERIALIZATION_FIELD_N_IP1 = 1;
    public static final int SERIALIZATION_FIELD_N_IP2 = 2;
    public static final int SERIALIZATION_FIELD_N_PWD = 3;
    public static final int SERIALIZATION_FIELD_COUNT = 4;
    private static final long serialVersionUID = 1L;
    private final Logger log = Logger.getLogger();
    private static final String MODULE_NAME = CnxParams.class.getSimpleName();
    private static final VolumeUtils vu = VolumeUtils.getInstance();
    /**
     * Evaluates to "v1"; the serialized-string constructor rejects any other prefix.
     */
    public static final String CURRENT_VERSION_STRING = String.format("v%d", 1L);

    private String ip1;
    private String ip2;
    private String idString;
    private String password;
    private String suppliedId;
    private CnxSpecType type;
    private NotificationSink nSink;
    /**
     * Starts true and is cleared by any failed check; the getters are meaningful only while it
     * stays true.
     */
    private boolean valid = true;
    public static final String ARRAY = "Array";
    public static final String PEER_ARRAY = "PeerArray";
   
    /**
     * Construct a CnxParams from the parameters in the Connection object.
     * The CnxParams must be vetted using isValid() before using getters.
     * @param cnx
     * @param passwordRequired
     * @param nSink
     */
    public CnxParams(Connection cnx, boolean passwordRequired,NotificationSink nSink) {
        this.nSink = nSink;
        suppliedId = cnx.getId();
        try {
            // The connection id must match a CnxSpecType constant name exactly; otherwise the
            // constructor stops here, leaving the addresses, password and id string all null.
            type = CnxSpecType.valueOf(suppliedId);
        } catch (IllegalArgumentException e) {
            Notification error = new Notification(NotificationType.UNKNOWN_CNX_TYPE);
            error.addArgument(ArgumentType.CnxSpec,suppliedId);
            nSink.add(error);
            valid = false;
            
            return;
        }
        String typeIdString = type.name();
         
        // Any username, even an empty one, is rejected, but checking continues so that later
        // problems are also reported.
        if (cnx.getUsername() != null) {
            Notification error = new Notification(NotificationType.CNX_PARAM_NOT_SUPPORTED);
            error.addArgument(ArgumentType.CnxSpec,typeIdString);
            error.addArgument(ArgumentType.ParamName,"userName");
            nSink.add(error);
            valid = false;
        }

        List<ParameterValue> addresses = cnx.getAddresses().getAddress();
        String ip1String = null;
        String ip2String = null;
        
        // Address ids are matched to IP1 and IP2 ignoring case; a repeated id keeps the last
        // value, and each unknown id adds its own notification.
        for (ParameterValue address : addresses) {
            String id = address.getId();
            if (id.equalsIgnoreCase(IpAddrName.IP1.name())) {
                ip1String = address.getValue();
            } else if (id.equalsIgnoreCase(IpAddrName.IP2.name())) {
                ip2String = address.getValue();
            } else {
                Notification error = new Notification(NotificationType.UNRECOGNIZED_ADDR_ID);
                error.addArgument(ArgumentType.AddrId,id);
                nSink.add(error);
                valid = false;
            } 
        }
        
        String pwdString = cnx.getPassword();
        // vetStrings runs even when valid is already false, so its notification is still added,
        // and &= keeps any earlier failure.
        valid &= vetStrings(ip1String,ip2String,pwdString,passwordRequired,nSink);
        // Fields are copied only on success, so an invalid instance leaves ip1, ip2, password and
        // the id string null.
        if (valid) {
            ip1 = ip1String;
            ip2 = ip2String;
            password = pwdString;
            idString = makeIdString();
        }
    }

    /**
     * Construct a CnxParams from the supplied parameters.  The params are verified.  You must
     * check isValid() before using the getters.  If isValid() is false, then a 
     * Notification has been added to nSink.  The type is Array.
     *
     * @param ip1
     * @param ip2
     * @param password
     * @param passwordRequired If true, a null or empty password is an error.
     *  false, a non-null password is an error.
     * @param nSink Errors are reported here.
     */
    public CnxParams(String ip1, String ip2, String password,
            boolean passwordRequired, NotificationSink nSink) {
        this.nSink = nSink;
        // Unlike the first constructor, this one assigns the fields before vetting, so the getters
        // return the raw inputs even when isValid is false; only the id string is withheld.
        type = CnxSpecType.Array;
        this.ip1 = ip1;
        this.ip2 = ip2;
        this.password = password;
        valid = vetStrings(ip1,ip2,password,passwordRequired,nSink);
        if (valid) {
            idString = makeIdString();
        }
    }

    /**
     * Construct a CnxParams from the serialized data.
     * @param serialized 
     * @param nSink
     */
    public CnxParams(String serialized, NotificationSink nSink) {
        String[] parts;
        boolean ok = false;
        // Splitting "v1_Array;..." on the quoted underscore puts "v1" in parts[0] and the field
        // list in parts[1].
        parts = serialized.split(Pattern.quote(VERSION_SEP));
        if (!parts[0].equals(CURRENT_VERSION_STRING)) {
            Notification error = new Notification(NotificationType.CNX_SERIALIZATION);
            error.addArgument(ArgumentType.Value,parts[0]);
            nSink.add(error);
            valid = false;
            return;
        }
        
        String encrypted;
        parts = parts[1].split(Pattern.quote(FIELD_SEP));
        // Any field count other than four skips parsing and falls through to the PERSISTENCE_ERROR
        // report below.
        if (parts.length == SERIALIZATION_FIELD_COUNT) {
            suppliedId = parts[SERIALIZATION_FIELD_N_TYPE]; 
            type = CnxSpecType.valueOf(suppliedId);
            ip1 = parts[SERIALIZATION_FIELD_N_IP1];
            ip2 = parts[SERIALIZATION_FIELD_N_IP2];
            encrypted = parts[SERIALIZATION_FIELD_N_PWD];
            try {
                // The password is decoded before the addresses are checked. A decoding failure
                // adds DECRYPTION_ERROR carrying the encoded token and returns without adding a
                // PERSISTENCE_ERROR.
                password = decryptPassword(parts[SERIALIZATION_FIELD_N_PWD]);
            } catch (Exception e) {
                log.error("decrypting password",e);
                Notification error = new Notification(NotificationType.DECRYPTION_ERROR);
                error.addArgument(ArgumentType.Token,encrypted);
                valid = false;
                nSink.add(error);
                return;
            }
            if (suppliedId.equals("null")) {
                suppliedId = null;
            }
            // Here the addresses are checked only for form; the password rule and the
            // distinct-address check in vetStrings are not applied.
            ok = isWellFormed(ip1) && isWellFormed(ip2) ;
        }
        if (ok) {
            idString = makeIdString();
        }
        if (!ok) {
            String msg = String.format("Bad CxParams serialization : %s",serialized);
            log.error(msg);
            Notification error = new Notification(NotificationType.PERSISTENCE_ERROR);
            nSink.add(error);
            valid = false;
        }
    }

    /**
     * Applies the checks in order and returns false at the first failure, so each call adds at
     * most one notification. When pwdRequired is true, a null or blank password fails; when it is
     * false, any non-null password fails, even an empty one. After that, both addresses must be
     * well formed and not textually equal.
     */
    @SuppressWarnings("boxing")
    private boolean vetStrings(String ip1String, String ip2String,
            String pwdString, boolean pwdRequired, NotificationSink nSink) {
        if (pwdRequired) {
            if (pwdString == null || pwdString.trim().isEmpty()) {
                Notification error = new Notification(NotificationType.CNX_PARAM_MISSING);
                error.addArgument(ArgumentType.CnxSpec,type.name());
                error.addArgument(ArgumentType.ParamName,"password");
                nSink.add(error);
                return false;
            }
        } else {
            if (pwdString != null) {
                Notification error = new Notification(NotificationType.CNX_PARAM_NOT_SUPPORTED);
                error.addArgument(ArgumentType.CnxSpec,type.name());
                error.addArgument(ArgumentType.ParamName,"password");
               nSink.add(error);
                return false;
            }
        }
        if (isWellFormed(ip1String) && isWellFormed(ip2String)) {
            if (ip1String.equals(ip2String)) {
                Notification error = new Notification(NotificationType.DUPLICATE_IPS);
                error.addArgument(ArgumentType.IpAddr,ip1String);
                nSink.add(error);
                return false;
            }
            return true;
        }
        // If either address fails the form check, this single notification is added, and it
        // carries both addresses.
        Notification error = new Notification(NotificationType.INVALID_IP_ADDR);
        error.addArgument(ArgumentType.IpAddr,ip1String);
        error.addArgument(ArgumentType.IpAddr2,ip2String);
        nSink.add(error);
        return false;
    }

    private String makeIdString() {
        StringBuilder sb = new StringBuilder(); 
        sb.append(CnxParams.class.getSimpleName());
        sb.append("[").append(type.name()).append("|").append(ip1).append("|");
        String[] ip1Parts = ip1.split(Pattern.quote("."));
        String[] ip2Parts = ip2.split(Pattern.quote("."));

        boolean match = true;
        boolean first = true;
        // Indexing ip2Parts by ip1's length depends on both addresses having exactly four parts,
        // which every caller ensures through isWellFormed. Once match turns false it stays false,
        // so every later octet is appended.
        for (int n = 0; n < ip1Parts.length; n++) {
            if (!match || !ip1Parts[n].equalsIgnoreCase(ip2Parts[n])) {
                match = false;
                if (first) {
                    if (n > 0) {
                        sb.append("..");
                    }
                    first = false;
                }
                sb.append(".").append(ip2Parts[n]);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Return a serialization of the params.  This method returns null if anything goes wrong.
     * @return
     */
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(type.name());
        sb.append(FIELD_SEP).append(ip1);
        sb.append(FIELD_SEP).append(ip2);
        try {
            // encryptPassword writes a null password as the text "null", which decryptPassword
            // maps back to null.
            sb.append(FIELD_SEP).append(encryptPassword(password));
        } catch (Exception e) {
            // On failure the exception is reported to the stored sink and null is returned instead
            // of a partial string.
            nSink.add(new Notification(e,"encrypting password"));
            return null;
        }
        return String.format("%s%s%s",CURRENT_VERSION_STRING,VERSION_SEP,sb.toString());
    }

    /**
     * Return true if the params passed validation.
     * @return
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Return an encrypted representation of the password.
     * @param s
     * @return
     * @throws Exception 
     */
    public static String encryptPassword(String s) throws Exception {
        // A null password becomes the literal "null" marker rather than being passed on.
        if (s == null) {
            return "null";
        }
        String encrypted = vu.volumeIn(s);

        StringBuilder sb = new StringBuilder();
        // Two hex digits per char, which decryptPassword reverses only while every char is below 256.
        // "%02x" writes more digits for larger values.
        for (char c : encrypted.toCharArray()) {
            sb.append(String.format("%02x", (int) c));
        }
        return sb.toString();
    }

    /**
     * Undo encryptPassword.
     * @param s
     * @return
     * @throws Exception 
     */
    public static String decryptPassword(String s) throws Exception {
        // The "null" marker written by encryptPassword decodes back to a null password.
        if (s.equals("null")) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Reads two hex digits per char, so "4142" gives 'A' and 'B' before vu.volumeOut is
        // called. An odd length makes substring throw, and a non-hex digit makes parseInt throw.
        for (int n = 0; n < s.length(); n += 2) {
            sb.append((char) Integer.parseInt(s.substring(n, (n + 2)), 16));
        }
        return vu.volumeOut(sb.toString());
    }

    public String getPassword() {
        return password;
    }

    public String getSuppliedId() {
        return suppliedId;
    }

    public String getIp1() {
        return ip1;
    }

    public String getIp2() {
        return ip2;
    }

    /**
     * Return a human readable ID 
     * @return
     */
    public String getId() {
        return idString;
    }

    /**
     * Return a human readable representation of the params
     * @return 
     */
    @Override
    public String toString() {
        return idString;
    }

    /**
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        // idString includes the type name, so two instances with the same addresses and password
        // but different types are unequal.
        if (o instanceof CnxParams) {
            CnxParams p = (CnxParams) o;
            return nullSafeEquals(idString, p.idString) && nullSafeEquals(ip1, p.ip1)
                    && nullSafeEquals(ip2, p.ip2) && nullSafeEquals(password, p.password);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the hashes with bitwise OR on a start value of 0x37; equal instances share all
        // four fields, so their codes match.
        int code = 0x37;
        if (idString != null) {
            code |= idString.hashCode();
        }
        if (ip1 != null) {
            code |= ip1.hashCode();
        }
        if (ip2 != null) {
            code |= ip2.hashCode();
        }
        if (password != null) {
            code |= password.hashCode();
        }
        return code;
    }

    private boolean nullSafeEquals(String s1, String s2) {
        // Two nulls count as equal; a null and a non-null string do not.
        if (s1 == null) {
            if (s2 != null) {
                return false;
            }
        } else {
            if (s2 == null) {
                return false;
            } else if (!s1.equals(s2)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWellFormed(String ipAddr) {
        if (ipAddr == null) {
            return false;
        }
        String[] parts = ipAddr.trim().split(Pattern.quote("."));
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.trim().equals(part)) {
                return false;
            }
            try {
                Integer n = Integer.parseInt(part);
                if (n < 0 || n > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

}
