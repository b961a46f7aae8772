package com.dalritra.devicemgt.events;

/**
 * Posted when the stored password of a device becomes valid or invalid.
 */
public class PasswordChangeEvent extends ModelEvent {

    private boolean pwdValidStatus;

    public boolean isPwdValidStatus() {
        return pwdValidStatus;
    }

    public void setPwdValidStatus(boolean pwdValidStatus) {
        this.pwdValidStatus = pwdValidStatus;
    }
}
