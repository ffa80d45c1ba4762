// Stand-in host: loads the mod as NeoForge and Minecraft do, runs a single-player world and lets a caller act as the player.
package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.momosoftworks.coldsweat.api.util.Temperature;
import com.momosoftworks.coldsweat.common.blockentity.BoilerBlockEntity;
import com.momosoftworks.coldsweat.common.blockentity.IceboxBlockEntity;
import com.momosoftworks.coldsweat.util.world.WorldHelper;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Widget;
import dev.emi.emi.api.widget.WidgetHolder;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemStackedOnOtherEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import squeek.appleskin.api.event.FoodValuesEvent;
import squeek.appleskin.api.event.TooltipOverlayEvent;

/**
 * One game a JVM: the mod keeps static state. {@link #start} does what Minecraft and NeoForge do
 * when they load the mod, in their order; the other methods act as the player and post the events
 * the game posts.
 */
public final class Game {
    private static final Logger LOGGER = LoggerFactory.getLogger(Game.class);
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<String> STAND_IN_PACKAGES = List.of("net/minecraft/", "net/neoforged/", "com/mojang/",
            "dev/emi/", "squeek/", "com/momosoftworks/", "standin/");

    private final Path gameDir;
    private final Set<String> modIds = new LinkedHashSet<>();
    private final List<Path> roots = new ArrayList<>();
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final List<Class<?>> emiPlugins = new ArrayList<>();
    private final List<DataPackRegistryEvent.DataPackRegistry<?>> dataPackRegistries = new ArrayList<>();
    private final Registry<Biome> biomes = new Registry<>(Registries.BIOME, null, null);
    private final RegistryAccess serverAccess = new RegistryAccess();
    private final RegistryAccess clientAccess = new RegistryAccess();
    private final Level.Data world = new Level.Data();
    private final ItemColors itemColors = new ItemColors();
    private final Map<Item, List<IItemDecorator>> decorators = new HashMap<>();
    private Level level;
    private ClientLevel clientLevel;
    private ServerPlayer player;
    private LocalPlayer clientPlayer;
    private int placed;

    private Game(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** Loads the mods on the classpath and the named other mods ("appleskin", "coldsweat", "emi") into a new world. */
    public static Game start(Path gameDir, String... otherMods) {
        Game game = new Game(gameDir);
        try {
            game.load(otherMods);
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("The game did not start", e);
        }
        return game;
    }

    private void load(String... otherMods) throws IOException, ReflectiveOperationException, java.net.URISyntaxException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // 1. The mod list: each classpath root holding a mods.toml is a mod file.
        for (URL url : Collections.list(loader.getResources(MODS_TOML))) {
            Path root = root(url.toURI());
            roots.add(root);
            try (Reader reader = Files.newBufferedReader(root.resolve(MODS_TOML))) {
                List<Config> mods = new TomlParser().parse(reader).get("mods");
                for (Config mod : mods) modIds.add(mod.get("modId"));
            }
        }
        modIds.addAll(Arrays.asList(otherMods));
        ModList.set(new ModList(modIds));

        // 2. Vanilla content.
        // Using a class registers its content, as Minecraft's bootstrap does.
        List.of(Items.AIR, Blocks.AIR, MobEffects.HUNGER, Potions.WATER, DataComponents.FOOD, RecipeSerializer.SHAPELESS_RECIPE);
        biomes.register(ResourceLocation.withDefaultNamespace("plains"), new Biome(0.8F));
        biomes.register(ResourceLocation.withDefaultNamespace("snowy_plains"), new Biome(0.0F));
        biomes.register(ResourceLocation.withDefaultNamespace("desert"), new Biome(2.0F));
        world.biome = biomes.getHolder(ResourceLocation.withDefaultNamespace("plains")).orElseThrow();
        if (modIds.contains("coldsweat")) {
            BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("coldsweat", "icebox"), new Block());
            BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("coldsweat", "boiler"), new Block());
        }

        // 3. The classpath scan: @Mod classes are built, then @EventBusSubscriber classes go on their bus.
        List<Class<?>> classes = new ArrayList<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (STAND_IN_PACKAGES.stream().anyMatch(name::startsWith)) continue;
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                }
            }
        }
        for (Class<?> cls : classes) {
            Mod mod = cls.getAnnotation(Mod.class);
            // Mods are constructed in the order their classes were scanned, not sorted by the
            // dependencies in mods.toml as FML sorts them.
            if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) construct(cls, container(mod.value()));
            if (cls.isAnnotationPresent(EmiEntrypoint.class)) emiPlugins.add(cls);
        }
        for (Class<?> cls : classes) {
            EventBusSubscriber subscriber = cls.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container(subscriber.modid()).getEventBus() : NeoForge.EVENT_BUS).register(cls);
        }

        // 4. Registration on the mod bus.
        BuiltInRegistries.REGISTRY.stream().forEach(registry -> postMod(new RegisterEvent(registry)));
        DataPackRegistryEvent.NewRegistry newRegistry = new DataPackRegistryEvent.NewRegistry();
        postMod(newRegistry);
        dataPackRegistries.addAll(newRegistry.getRegistries());

        // 5. Configs from their files, or their defaults.
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                loadConfig(config);
                container.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }

        // 6. Data: datapack registries, recipes and item tags.
        loadData();

        // 8 (the levels are made before step 7 so that setup work finds them). The world and its player.
        level = new Level(false, serverAccess, world);
        clientLevel = new ClientLevel(clientAccess, world);
        player = new ServerPlayer(level, UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        player.setPos(0.5, 64, 0.5);
        clientPlayer = new LocalPlayer(clientLevel, player);
        clientPlayer.setPos(0.5, 64, 0.5);
        Minecraft.getInstance().level = clientLevel;
        Minecraft.getInstance().player = clientPlayer;
        Minecraft.getInstance().connection = new ClientPacketListener(clientAccess);
        Map<String, String> language = new HashMap<>();
        for (Path root : roots) {
            if (!Files.isDirectory(root.resolve("assets"))) continue;
            try (Stream<Path> namespaces = Files.list(root.resolve("assets"))) {
                for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                    json(file).getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
        Language.inject(new Language(language));

        // 7. Setup and client registration.
        setup(new FMLCommonSetupEvent());
        setup(new FMLClientSetupEvent());
        postMod(new RegisterColorHandlersEvent.Item(itemColors));
        postMod(new RegisterItemDecorationsEvent(decorators));
    }

    private static Path root(URI modsToml) throws IOException {
        if (!modsToml.getScheme().equals("jar")) return Path.of(modsToml).getParent().getParent();
        String uri = modsToml.toString();
        URI jar = URI.create(uri.substring(0, uri.indexOf("!/")));
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(jar, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(jar);
        }
        return fs.getPath("/");
    }

    private ModContainer container(String modId) {
        return containers.computeIfAbsent(modId, id -> new ModContainer(id, BusBuilder.builder().build()));
    }

    /** Builds a mod class with whichever of (IEventBus, ModContainer, Dist) its constructor takes. */
    private static void construct(Class<?> cls, ModContainer container) throws ReflectiveOperationException {
        // Uses the first public constructor and gives Dist.CLIENT to any parameter that is neither
        // IEventBus nor ModContainer, whereas FML requires exactly one public constructor and
        // fails on a parameter type it cannot supply.
        Constructor<?> constructor = cls.getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            args[i] = type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : Dist.CLIENT;
        }
        constructor.newInstance(args);
    }

    private void postMod(Event event) {
        for (ModContainer container : containers.values()) container.getEventBus().post(event);
    }

    private void setup(ParallelDispatchEvent event) {
        postMod(event);
        event.runEnqueuedWork();
    }

    private void loadConfig(ModConfig config) throws IOException {
        // Server configs are read from <gameDir>/serverconfig during startup, whereas NeoForge
        // reads them from the world's own serverconfig folder when a server starts; and where
        // NeoForge creates a missing file from the spec's defaults, here the spec is loaded with
        // null data.
        Path file = gameDir.resolve(config.getType() == ModConfig.Type.SERVER ? "serverconfig" : "config").resolve(config.getFileName());
        CommentedConfig data = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                data = new TomlParser().parse(reader);
            }
        }
        config.getSpec().load(data);
    }

    /** The data folders: each mod file's, then each datapack's in {@code <gameDir>/datapacks}, in name order. */
    private List<Path> dataFolders() throws IOException {
        List<Path> folders = new ArrayList<>();
        for (Path root : roots) folders.add(root.resolve("data"));
        Path packs = gameDir.resolve("datapacks");
        if (Files.isDirectory(packs)) {
            try (Stream<Path> list = Files.list(packs)) {
                list.sorted().forEach(pack -> folders.add(pack.resolve("data")));
            }
        }
        return folders;
    }

    /** {@code <folder>/<ns>/<dir>/**.json} of every folder by id (ns:relative path); a later file replaces an earlier one. */
    private static Map<ResourceLocation, Path> files(List<Path> folders, String dir) throws IOException {
        Map<ResourceLocation, Path> found = new TreeMap<>();
        for (Path folder : folders) found.putAll(files(folder, dir));
        return found;
    }

    private static Map<ResourceLocation, Path> files(Path folder, String dir) throws IOException {
        Map<ResourceLocation, Path> found = new TreeMap<>();
        if (!Files.isDirectory(folder)) return found;
        try (Stream<Path> namespaces = Files.list(folder)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path base = ns.resolve(dir);
                if (!Files.isDirectory(base)) continue;
                try (Stream<Path> walk = Files.walk(base)) {
                    for (Path file : walk.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = base.relativize(file).toString().replace('\\', '/');
                        found.put(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                path.substring(0, path.length() - 5)), file);
                    }
                }
            }
        }
        return found;
    }

    private static JsonElement json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file));
    }

    private void loadData() throws IOException {
        List<Path> folders = dataFolders();
        List<Registry<?>> server = new ArrayList<>(List.of(biomes));
        List<Registry<?>> client = new ArrayList<>(List.of(biomes));
        for (DataPackRegistryEvent.DataPackRegistry<?> registry : dataPackRegistries) loadRegistry(registry, folders, server, client);
        serverAccess.set(server);
        clientAccess.set(client);

        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (Map.Entry<ResourceLocation, Path> file : files(folders, "recipe").entrySet()) {
            try {
                JsonObject object = json(file.getValue()).getAsJsonObject();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(object.get("type").getAsString()));
                if (serializer == null) throw new IllegalArgumentException("Unknown recipe type " + object.get("type"));
                recipes.add(new RecipeHolder<>(file.getKey(), serializer.codec().read(object)));
            } catch (RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", file.getKey(), e);
            }
        }
        world.recipes = new RecipeManager(recipes);

        Map<ResourceLocation, List<String>> tagFiles = new TreeMap<>();
        // Each tag id keeps the values of its last file only, since files() keeps the last path
        // per id, whereas Minecraft merges the values of same-named tag files across packs unless
        // one sets replace to true.
        for (Map.Entry<ResourceLocation, Path> file : files(folders, "tags/item").entrySet()) {
            List<String> values = new ArrayList<>();
            for (JsonElement value : json(file.getValue()).getAsJsonObject().getAsJsonArray("values")) {
                values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
            tagFiles.put(file.getKey(), values);
        }
        Map<TagKey<Item>, List<Holder<Item>>> tags = new LinkedHashMap<>();
        for (ResourceLocation id : tagFiles.keySet()) tags.put(TagKey.create(Registries.ITEM, id), List.copyOf(members(id, tagFiles, new LinkedHashSet<>())));
        BuiltInRegistries.ITEM.bindTags(tags);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
    }

    /** A tag's items, with the items of the tags it names ("#ns:path"); unknown ids are left out. */
    private static Set<Holder<Item>> members(ResourceLocation tag, Map<ResourceLocation, List<String>> tagFiles, Set<ResourceLocation> seen) {
        Set<Holder<Item>> members = new LinkedHashSet<>();
        if (!seen.add(tag)) return members;
        for (String value : tagFiles.getOrDefault(tag, List.of())) {
            // An id with no registered item is skipped and the tag still loads, whereas Minecraft
            // fails to load a tag whose required entry is missing.
            if (value.startsWith("#")) members.addAll(members(ResourceLocation.parse(value.substring(1)), tagFiles, seen));
            else BuiltInRegistries.ITEM.getHolder(ResourceLocation.parse(value)).ifPresent(members::add);
        }
        return members;
    }

    /** Reads a datapack registry through its codec; the client gets each entry through the network codec. */
    private static <T> void loadRegistry(DataPackRegistryEvent.DataPackRegistry<T> registry, List<Path> folders,
                                         List<Registry<?>> server, List<Registry<?>> client) throws IOException {
        ResourceLocation key = registry.key().location();
        String dir = key.getNamespace().equals("minecraft") ? key.getPath() : key.getNamespace() + "/" + key.getPath();
        Registry<T> entries = new Registry<>(registry.key(), null, null);
        for (Map.Entry<ResourceLocation, Path> file : files(folders, dir).entrySet()) {
            try {
                entries.register(file.getKey(), registry.codec().read(json(file.getValue())));
            } catch (RuntimeException e) {
                throw new IllegalStateException("Failed to parse " + file.getKey() + " of registry " + key + ": " + e.getMessage(), e);
            }
        }
        server.add(entries);
        if (registry.networkCodec() == null) return;
        Registry<T> synced = new Registry<>(registry.key(), null, null);
        entries.listElements().forEach(holder -> synced.register(holder.key().location(),
                registry.networkCodec().read(registry.networkCodec().write(holder.value()))));
        client.add(synced);
    }

    // --- The world -------------------------------------------------------------------------

    public Level level() {
        return level;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public ServerPlayer player() {
        return player;
    }

    public LocalPlayer clientPlayer() {
        return clientPlayer;
    }

    /** n game ticks: each advances game time and the players' tickCount and posts PlayerTickEvent.Post on both sides. */
    public void tick(int n) {
        // Only game time and tickCount advance and only PlayerTickEvent.Post is posted, whereas
        // Minecraft also posts PlayerTickEvent.Pre and runs the full entity tick.
        for (int i = 0; i < n; i++) {
            world.gameTime++;
            for (Player p : List.of(player, clientPlayer)) {
                p.tickCount++;
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
            }
        }
    }

    public void setBiome(String id) {
        world.biome = biomes.getHolder(ResourceLocation.parse(id)).orElseThrow(() -> new IllegalArgumentException("No biome " + id));
    }

    /** Places the block within reach in front of the player; container blocks get their container. */
    public BlockPos place(Block block) {
        int k = placed++;
        BlockPos pos = new BlockPos(k % 5 - 2, 64 + k / 5 % 3, 2 + k / 15);
        BlockState state = block.defaultBlockState();
        world.blocks.put(pos, state);
        String id = BuiltInRegistries.BLOCK.getKey(block).toString();
        if (id.equals("coldsweat:icebox")) world.blockEntities.put(pos, new IceboxBlockEntity(pos, state));
        if (id.equals("coldsweat:boiler")) world.blockEntities.put(pos, new BoilerBlockEntity(pos, state));
        int size = block == Blocks.HOPPER ? 5 : block == Blocks.DROPPER || block == Blocks.DISPENSER || id.startsWith("coldsweat:") ? 9 : 27;
        world.containers.put(pos, block == Blocks.ENDER_CHEST ? player.getEnderChestInventory() : new SimpleContainer(size));
        return pos;
    }

    public Container container(BlockPos pos) {
        return world.containers.get(pos);
    }

    /** The player looks at the block and opens it: its slots, then the inventory's 36. */
    public void open(BlockPos pos) {
        Container container = world.containers.get(pos);
        AbstractContainerMenu menu = new AbstractContainerMenu() {
        };
        for (int i = 0; i < container.getContainerSize(); i++) menu.slots.add(new Slot(container, i, 0, 0));
        for (int i = 0; i < 36; i++) menu.slots.add(new Slot(player.getInventory(), i, 0, 0));
        for (Player p : List.of(player, clientPlayer)) {
            p.lookingAt = pos;
            p.containerMenu = menu;
        }
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
    }

    public void close() {
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(player, player.containerMenu));
        for (Player p : List.of(player, clientPlayer)) p.containerMenu = p.inventoryMenu;
    }

    /**
     * Crafts from a 3x3 grid (fewer stacks: the rest empty): the first crafting recipe that matches
     * assembles, ItemCraftedEvent is posted, then each grid stack shrinks by one and the recipe's
     * remainders fill the emptied cells of {@code grid}. EMPTY when nothing matches.
     */
    public ItemStack craft(ItemStack... grid) {
        List<ItemStack> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) cells.add(i < grid.length ? grid[i] : ItemStack.EMPTY);
        CraftingInput input = CraftingInput.of(3, 3, cells);
        for (RecipeHolder<CraftingRecipe> holder : world.recipes.getAllRecipesFor(RecipeType.CRAFTING)) {
            if (!holder.value().matches(input, level)) continue;
            ItemStack result = holder.value().assemble(input, level.registryAccess());
            SimpleContainer matrix = new SimpleContainer(9);
            for (int i = 0; i < 9; i++) matrix.setItem(i, cells.get(i));
            NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, result, matrix));
            NonNullList<ItemStack> remaining = holder.value().getRemainingItems(input);
            for (int i = 0; i < grid.length; i++) {
                if (grid[i].isEmpty()) continue;
                grid[i].shrink(1);
                if (remaining.get(i).isEmpty()) continue;
                // A remainder goes into its cell only when that cell emptied, otherwise into the
                // inventory, whereas vanilla's result slot also merges it into a cell still
                // holding the same item with the same components and drops it when the inventory
                // cannot take it.
                if (grid[i].isEmpty()) grid[i] = remaining.get(i);
                else player.getInventory().add(remaining.get(i));
            }
            return result;
        }
        return ItemStack.EMPTY;
    }

    /** Smoker or campfire: the first matching recipe of that type assembles; EMPTY when none matches. */
    @SuppressWarnings("unchecked")
    public ItemStack cook(RecipeType<?> type, ItemStack input) {
        SingleRecipeInput in = new SingleRecipeInput(input);
        return world.recipes.getRecipeFor((RecipeType<AbstractCookingRecipe>) type, in, level)
                .map(holder -> holder.value().assemble(in, level.registryAccess())).orElse(ItemStack.EMPTY);
    }

    /**
     * Eats the hotbar stack: LivingEntityUseItemEvent.Start (false if cancelled, or if the player is
     * full and the food is not always edible); the item is in use for its eat time while ticks run;
     * then a copy, FoodData.eat, shrink and LivingEntityUseItemEvent.Finish with the copy.
     */
    public boolean eat(int hotbarSlot) {
        Inventory inventory = player.getInventory();
        inventory.selected = hotbarSlot;
        ItemStack stack = inventory.getItem(hotbarSlot);
        FoodProperties food = stack.get(DataComponents.FOOD);
        if (food == null || !(player.getFoodData().needsFood() || food.canAlwaysEat())) return false;
        int duration = food.eatDurationTicks();
        if (NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, stack, duration)).isCanceled()) return false;
        for (Player p : List.of(player, clientPlayer)) p.startUsingItem(InteractionHand.MAIN_HAND, stack);
        // No LivingEntityUseItemEvent.Tick is posted while these ticks run, unlike NeoForge, which
        // posts one for each tick of use and lets it change the remaining duration.
        tick(duration);
        for (Player p : List.of(player, clientPlayer)) p.stopUsingItem();
        ItemStack copy = stack.copy();
        player.getFoodData().eat(stack.get(DataComponents.FOOD));
        stack.shrink(1);
        NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, copy, 0));
        return true;
    }

    /** Puts a carried stack onto an inventory slot: ItemStackedOnOtherEvent, then the merge of equal stacks. */
    public void stackOnto(ItemStack carried, int inventorySlot) {
        Slot slot = new Slot(player.getInventory(), inventorySlot, 0, 0);
        ItemStack target = slot.getItem();
        if (NeoForge.EVENT_BUS.post(new ItemStackedOnOtherEvent(carried, target)).isCanceled()) return;
        if (target.isEmpty()) {
            slot.set(carried.copy());
            carried.setCount(0);
        } else if (ItemStack.isSameItemSameComponents(carried, target)) {
            int moved = Math.min(carried.getCount(), target.getMaxStackSize() - target.getCount());
            target.grow(moved);
            carried.shrink(moved);
        }
    }

    /** The last action-bar message, or null. */
    public String actionBar() {
        return player.actionBarMessage == null ? null : player.actionBarMessage.getString();
    }

    public void reloadConfig() throws IOException {
        for (ModContainer container : containers.values()) {
            for (ModConfig config : container.getConfigs()) {
                loadConfig(config);
                container.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    public void reloadData() throws IOException {
        loadData();
    }

    // --- The client --------------------------------------------------------------------------

    public void shift(boolean down) {
        Screen.setShiftDown(down);
    }

    /** The stack's name, then the lines ItemTooltipEvent listeners add, as the language renders them. */
    public List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        // Minecraft's tooltip also holds the item's own lines, such as enchantments, lore and
        // attribute modifiers, before ItemTooltipEvent is posted; here listeners see only the
        // hover name.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, clientPlayer, lines));
        return lines.stream().map(Component::getString).toList();
    }

    public int itemColor(ItemStack stack, int tintIndex) {
        return itemColors.getColor(stack, tintIndex);
    }

    /** What the stack's registered item decorators draw. */
    public List<GuiGraphics.Blit> decorate(ItemStack stack) {
        GuiGraphics graphics = new GuiGraphics();
        for (IItemDecorator decorator : decorators.getOrDefault(stack.getItem(), List.of())) {
            decorator.render(graphics, new Font(), stack, 0, 0);
        }
        return graphics.blits();
    }

    /** The screen the mod list's config button opens, or null when no mod offers one. */
    public Screen configScreen() {
        for (ModContainer container : containers.values()) {
            var factory = container.getCustomExtension(IConfigScreenFactory.class);
            if (factory.isPresent()) return factory.get().createScreen(container, null);
        }
        return null;
    }

    private void require(String modId) {
        if (!modIds.contains(modId)) throw new IllegalStateException(modId + " is not loaded");
    }

    /** EMI's recipe list: one automatic entry per recipe, then each @EmiEntrypoint plugin's register. */
    public List<EmiRecipe> emi() throws ReflectiveOperationException {
        require("emi");
        List<EmiRecipe> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : world.recipes.getRecipes()) recipes.add(automatic(holder));
        EmiRegistry registry = new EmiRegistry() {
            @Override
            public RecipeManager getRecipeManager() {
                return clientLevel.getRecipeManager();
            }

            @Override
            public void addRecipe(EmiRecipe recipe) {
                recipes.add(recipe);
            }

            @Override
            public void removeRecipes(java.util.function.Predicate<EmiRecipe> predicate) {
                recipes.removeIf(predicate);
            }
        };
        for (Class<?> plugin : emiPlugins) ((EmiPlugin) plugin.getConstructor().newInstance()).register(registry);
        return recipes;
    }

    private static EmiRecipe automatic(RecipeHolder<?> holder) {
        RecipeType<?> type = holder.value().getType();
        // Any type other than smoking and campfire cooking, smelting and blasting included, lands
        // in CRAFTING, although EMI has separate SMELTING and BLASTING categories.
        EmiRecipeCategory category = type == RecipeType.SMOKING ? VanillaEmiRecipeCategories.SMOKING
                : type == RecipeType.CAMPFIRE_COOKING ? VanillaEmiRecipeCategories.CAMPFIRE_COOKING : VanillaEmiRecipeCategories.CRAFTING;
        // These entries have no inputs, outputs, size or widgets, whereas EMI's own vanilla
        // entries show each recipe's ingredients and result.
        return new EmiRecipe() {
            @Override public EmiRecipeCategory getCategory() { return category; }
            @Override public ResourceLocation getId() { return holder.id(); }
            @Override public List<EmiIngredient> getInputs() { return List.of(); }
            @Override public List<EmiStack> getOutputs() { return List.of(); }
            @Override public int getDisplayWidth() { return 0; }
            @Override public int getDisplayHeight() { return 0; }
            @Override public void addWidgets(WidgetHolder widgets) { }
            @Override public RecipeHolder<?> getBackingRecipe() { return holder; }
        };
    }

    /** The widgets an EMI recipe adds to its display. */
    public static List<Widget> widgets(EmiRecipe recipe) {
        List<Widget> widgets = new ArrayList<>();
        recipe.addWidgets(new WidgetHolder() {
            @Override
            public <T extends Widget> T add(T widget) {
                widgets.add(widget);
                return widget;
            }
        });
        return widgets;
    }

    /** The food values AppleSkin would show: FoodValuesEvent's modifiedFoodProperties after its listeners. */
    public FoodProperties appleSkinFoodValues(ItemStack stack) {
        require("appleskin");
        FoodProperties food = stack.get(DataComponents.FOOD);
        return NeoForge.EVENT_BUS.post(new FoodValuesEvent(clientPlayer, stack, food, food)).modifiedFoodProperties;
    }

    /** Whether a listener cancelled AppleSkin's TooltipOverlayEvent.Pre, hiding the overlay. */
    public boolean appleSkinOverlayHidden(ItemStack stack) {
        require("appleskin");
        return NeoForge.EVENT_BUS.post(new TooltipOverlayEvent.Pre(stack)).isCanceled();
    }

    public void setBodyTemperature(double value) {
        require("coldsweat");
        for (Player p : List.of(player, clientPlayer)) Temperature.set(p, Temperature.Trait.BODY, value);
    }

    public void setWorldTemperature(double value) {
        require("coldsweat");
        WorldHelper.setTemperature(value);
        for (Player p : List.of(player, clientPlayer)) Temperature.set(p, Temperature.Trait.WORLD, value);
    }
}
