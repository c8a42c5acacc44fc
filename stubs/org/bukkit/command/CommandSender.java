// Stand-in for the server's API, not the server: whoever runs a command and reads the answer.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
