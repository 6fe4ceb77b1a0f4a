package CSVReader;

import au.com.bytecode.opencsv.CSVReader;

import java.io.Reader;

/**
 * Чтение CSV построчно: readNext возвращает поля строки или null в конце файла. Разбор делает opencsv.
 */
public class CSVReader_2 extends CSVReader {
    public CSVReader_2(Reader reader, char separator, char quote, int skipLines) {
        super(reader, separator, quote, skipLines);
    }
}
