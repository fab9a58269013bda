// Stand-in: the LuckPerms plugin. It reads the groups and each player's groups from a small YAML file
//   gruplar: [admin, mod, vip]
//   oyuncular: {Ali: [mod], Veli: [vip]}
// and registers a LuckPerms service that answers, through the real API's interfaces, only the calls
// StaffManager makes: a player's user and its group nodes, one group by name, and the loaded groups.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.InheritanceNode;
import net.luckperms.api.platform.PlayerAdapter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class LuckPermsStandIn extends JavaPlugin {

    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, List<String>> playerGroups = new LinkedHashMap<>();

    public LuckPermsStandIn(File file) {
        Map<String, Object> yml;
        try {
            yml = new Yaml().load(Files.readString(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Object name : (List<?>) yml.get("gruplar")) {
            String group = name.toString().toLowerCase(Locale.ROOT);
            groups.put(group, proxy(Group.class, Map.of("getName", args -> group)));
        }
        ((Map<?, ?>) yml.getOrDefault("oyuncular", Map.of())).forEach((player, list) ->
                playerGroups.put(player.toString().toLowerCase(), ((List<?>) list).stream().map(Object::toString).toList()));
    }

    @Override
    public void onEnable() {
        PlayerAdapter<Player> adapter = proxy(PlayerAdapter.class, Map.of("getUser", args -> user((Player) args[0])));
        GroupManager groupManager = proxy(GroupManager.class, Map.of(
                "getGroup", args -> groups.get(args[0].toString().toLowerCase(Locale.ROOT)),
                "getLoadedGroups", args -> Set.copyOf(groups.values())));
        LuckPerms luckPerms = proxy(LuckPerms.class, Map.of(
                "getPlayerAdapter", args -> adapter,
                "getGroupManager", args -> groupManager));
        getServer().register(LuckPerms.class, luckPerms, this);
    }

    private User user(Player player) {
        List<InheritanceNode> nodes = playerGroups.getOrDefault(player.getName().toLowerCase(), List.of()).stream()
                .map(group -> proxy(InheritanceNode.class, Map.of("getGroupName", args -> group)))
                .toList();
        return proxy(User.class, Map.of("getNodes", args -> args[0] == NodeType.INHERITANCE ? nodes : List.of()));
    }

    /** An object of the interface that answers the named methods and refuses every other. */
    private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
                switch (method.getName()) {
                    case "hashCode" -> System.identityHashCode(self);
                    case "equals" -> self == args[0];
                    case "toString" -> type.getSimpleName();
                    default -> {
                        Function<Object[], Object> answer = answers.get(method.getName());
                        if (answer == null) throw new UnsupportedOperationException(type.getSimpleName() + "." + method.getName());
                        yield answer.apply(args);
                    }
                }));
    }
}
