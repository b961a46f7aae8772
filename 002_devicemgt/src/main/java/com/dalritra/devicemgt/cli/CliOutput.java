package com.dalritra.devicemgt.cli;

/**
 * Where CLI script output goes; the arguments of one call make one line.
 */
public interface CliOutput {

    void out(Object... args);

    void err(Object... args);
}
