/*
 * Answers the plug-in's command: a first argument of reload, in any letter case, re-reads the
 * config file before setup runs again, so setup sees the new values, and anything else prints a
 * usage line built from the label as typed.
 */
package me.dorvoria.timescheduler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Executor of /ts; "/ts reload" re-reads config.yml and restarts every world scheduler.
 */
public class Commands implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        TimeScheduler plugin = TimeScheduler.getPlugin();

        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            plugin.reloadConfig();
            plugin.setup();
            sender.sendMessage(Util.color(plugin.getPluginPrefix() + " &aConfig reloaded."));
        } else {
            sender.sendMessage(Util.color(plugin.getPluginPrefix() + " &7Usage: /" + label + " reload"));
        }
        // Always true, so the server never adds plugin.yml's own usage text.
        return true;
    }
}
