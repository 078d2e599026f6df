// Stand-in for the app's backend (test source root stubs/backend): reads the plain seed files in stubs/backend/data.
package invent.rtmart.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data: TSV tables (first line = column names, one record per line, '#' lines are comments) and JSON files,
 * read from stubs/backend/data relative to the project's base directory, where Maven runs the tests.
 */
final class DataFiles {

    static final Path DIR = Paths.get("stubs", "backend", "data");

    private DataFiles() {
    }

    /** Every *.tsv file of the data directory, by file name without the extension. */
    static Map<String, List<Map<String, String>>> allTables() {
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        try (var files = Files.list(DIR)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.endsWith(".tsv")) {
                    tables.put(name.substring(0, name.length() - 4), readTsv(file));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the backend's seed data in " + DIR.toAbsolutePath(), e);
        }
        return tables;
    }

    static List<Map<String, String>> readTsv(Path file) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] header = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (header == null) {
                header = cells;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i].trim(), i < cells.length ? cells[i].trim() : "");
            }
            rows.add(row);
        }
        return rows;
    }

    static JsonElement readJson(String name) {
        try {
            return JsonParser.parseString(Files.readString(DIR.resolve(name), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the backend's seed file " + DIR.resolve(name).toAbsolutePath(), e);
        }
    }
}
