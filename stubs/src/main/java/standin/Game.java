// Stand-in host of the game: starts the mod as NeoForge does, then plays the game's part from text commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.Gson;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Game {
	static {
		// The event bus logs through Log4j, which has no implementation here.
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
	}

	private final IEventBus modBus = BusBuilder.builder().build();
	private final IEventBus gameBus = BusBuilder.builder().build();
	private final Map<String, ServerLevel> levels = new HashMap<>();
	private final StringBuilder printed = new StringBuilder();
	private final Map<String, Integer> particles = new TreeMap<>();
	public final LocalPlayer player;

	@SuppressWarnings("unchecked")
	public Game() throws Exception {
		// The game's own blocks and items are registered before any mod.
		Blocks.AIR.defaultBlockState();
		URL manifest = Game.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
		Matcher modIdLine = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(manifest.openStream().readAllBytes(), StandardCharsets.UTF_8));
		if (!modIdLine.find()) {
			throw new IllegalStateException("No modId in " + manifest);
		}
		String modId = modIdLine.group(1);
		Path root = Path.of(manifest.toURI()).getParent().getParent();
		List<Class<?>> classes = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
				String name = root.relativize(file).toString().replace(File.separatorChar, '.');
				classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
			}
		}
		for (Class<?> type : classes) {
			Mod mod = type.getAnnotation(Mod.class);
			if (mod != null && mod.value().equals(modId)) {
				// Only a constructor taking exactly (IEventBus, ModContainer) is accepted, while
				// NeoForge allows other parameter sets.
				type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
			}
		}
		// Posted once for all registries, while NeoForge posts one RegisterEvent per registry.
		modBus.post(new RegisterEvent());
		for (Class<?> type : classes) {
			EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
			if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
				gameBus.register(type);
			}
		}
		// Only the en_us language file is read, and it must exist.
		try (Reader lang = new InputStreamReader(Game.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
			Component.LANGUAGE.putAll(new Gson().fromJson(lang, Map.class));
		}
		player = new LocalPlayer(null, this::print);
		Minecraft.getInstance().player = player;
		enter("minecraft:overworld");
	}

	public static void main(String[] args) throws Exception {
		Game game = new Game();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (!line.isBlank() && !line.strip().startsWith("#")) {
				System.out.print("> " + line.strip() + "\n" + game.run(line));
			}
		}
	}

	// Runs one command and returns what it printed, ending with the particle count line.
	public String run(String command) {
		String[] words = command.strip().split("\\s+");
		try {
			switch (words[0]) {
				case "give" -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(lookup(BuiltInRegistries.ITEM, words[1])));
				case "set" -> player.level().setBlock(pos(words), lookup(BuiltInRegistries.BLOCK, words[4]).defaultBlockState(), Block.UPDATE_ALL);
				case "fill" -> {
					if (!(player.level().getBlockEntity(pos(words)) instanceof BaseContainerBlockEntity container)) {
						throw new IllegalArgumentException("no container there");
					}
					container.items.add(new ItemStack(lookup(BuiltInRegistries.ITEM, words[4])));
				}
				case "look" -> player.lookAt(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
						Double.parseDouble(words[4]), Double.parseDouble(words[5]), Double.parseDouble(words[6]));
				case "use" -> use();
				case "tick" -> gameBus.post(new ClientTickEvent.Post());
				case "tooltip" -> tooltip();
				case "dim" -> enter(words[1]);
				case "blocks" -> blocks();
				case "tab" -> BuiltInRegistries.CREATIVE_MODE_TAB.values().forEach(tab -> print("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab)
						+ ": " + tab.getDisplayName().getString() + ", icon " + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem())
						+ ", items " + tab.getDisplayItems().stream().map(BuiltInRegistries.ITEM::getKey).collect(Collectors.joining(", "))));
				default -> throw new IllegalArgumentException("unknown command");
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			print("bad command: " + command.strip() + " (" + e.getMessage() + ")");
		}
		print("particles: " + (particles.isEmpty() ? "none" : particles.entrySet().stream()
				.map(entry -> entry.getValue() + " " + entry.getKey()).collect(Collectors.joining(", "))));
		particles.clear();
		String output = printed.toString();
		printed.setLength(0);
		return output;
	}

	private void print(String line) {
		if (line.startsWith("particle ")) {
			particles.merge(line.substring("particle ".length()), 1, Integer::sum);
		} else {
			printed.append(line).append('\n');
		}
	}

	private static <T> T lookup(Registry<T> registry, String id) {
		T value = registry.get(id);
		if (value == null) {
			throw new IllegalArgumentException("unknown id " + id);
		}
		return value;
	}

	private static BlockPos pos(String[] words) {
		return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	private void enter(String dimension) {
		ServerLevel level = levels.computeIfAbsent(dimension, id -> new ServerLevel(id, this::print));
		player.setLevel(level);
		// The client level shares the server level's block maps, so a change shows on both sides
		// at once, while the game syncs them over the network.
		Minecraft.getInstance().level = new ClientLevel(level);
	}

	private void use() {
		ItemStack stack = player.getMainHandItem();
		HitResult hit = player.pick(4.5D, 0.0F, false);
		if (hit.getType() == HitResult.Type.BLOCK) {
			// The item's useOn is called directly, with no block interaction first as the game
			// does, and use runs only after PASS.
			InteractionResult result = stack.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, (BlockHitResult) hit));
			print("useOn: " + result);
			if (result != InteractionResult.PASS) {
				return;
			}
		}
		print("use: " + stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND).getResult());
	}

	private void tooltip() {
		ItemStack stack = player.getMainHandItem();
		List<Component> lines = new ArrayList<>();
		// The context is always empty and the flag normal, while the game passes the level's
		// context and the player's tooltip setting.
		stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
		lines.forEach(line -> print("tooltip: " + line.getString()));
		if (stack.getItem().isFoil(stack)) {
			print("glint");
		}
	}

	private void blocks() {
		Level level = player.level();
		level.blocks().keySet().stream().sorted(Comparator.comparingInt(BlockPos::getY).thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ))
				.forEach(pos -> print("block " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock())
						+ (level.getBlockEntity(pos) instanceof BaseContainerBlockEntity container
						? " holding " + container.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item.getItem())).toList() : "")));
	}
}
