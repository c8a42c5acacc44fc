// Stand-in for the server's API, not the server: a command a sender can run.
package org.bukkit.command;

public abstract class Command {}
