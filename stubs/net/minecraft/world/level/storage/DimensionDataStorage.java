/*
 * Stand-in for Minecraft's DimensionDataStorage: one instance per SavedDataType, read through its
 * codec from world/data/<namespace>/<path>.json when that file exists, and written back when dirty.
 */
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Caches one SavedData per type. Each is built on first request from its file, or from the type's
 * constructor when no file exists. save() writes only the dirty entries and then clears their
 * flag.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) loaded.get(type);
        if (data == null) {
            data = read(type);
            loaded.put(type, data);
        }
        return data;
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return type.codec().decode(JsonParser.parseReader(reader));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Writes every dirty SavedData to its file. */
    public void save() {
        loaded.forEach((type, data) -> {
            if (data.isDirty()) {
                write(type, data);
                data.setDirty(false);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        Path file = file(type);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode((T) data)));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }
}
