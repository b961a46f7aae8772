// Stand-in for the WinRun4J Windows service host's AbstractService (WinRun4J is in no registry).
package org.boris.winrun4j;

public abstract class AbstractService implements Service {
}
