/*
 * Builds test ZIP archives in the layout ImportManager reads. scrivi walks name/text pairs,
 * encodes each text as UTF-8, and writes it through cifra unless the name starts with REPO_DOCS.
 * cifra reads ImportManager's private static key text by reflection and hashes it with MD5. It
 * turns the 16-byte digest into 32 lowercase hex characters and uses their bytes as a 32-byte AES
 * key, so the archive decrypts only under that same derivation. VOCI is the shared sample archive,
 * whose texts the tests alter by index.
 */
package it.galrelin.classes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.binary.Hex;

/**
 * Writes AUI_DATA archives for the tests: each entry encrypted with the project's own cipher
 * under ImportManager's key, REPO_DOCS entries stored as they are.
 */
public class ArchivioDiProva {

	/**
	 * Even indexes hold entry names and odd indexes their texts, so tests patch a text by index:
	 * 14 is the CLI entry name, 15 its row, 17 the ANA rows and 19 the ATT rows. Fields are
	 * separated by | and rows by \n.
	 */
	public static final String[] VOCI = {
			"STA_01.txt", "0|Registrazione in essere\n1|Sostitutiva\n2|Cancellata",
			"DOC_01.txt", "1|Carta d'identità\n2|Passaporto",
			"OPE_01.txt", "1|Agente immobiliare",
			"IDE_01.txt", "1|A|Identificazione diretta\n2|B|Identificazione a distanza",
			"DIV_01.txt", "242|EUR|Euro\n1|USD|Dollaro USA\n2|GBP|Sterlina",
			"CAU_01.txt", "1|5|Compravendita immobile",
			"DIP_01.txt", "1|5|3|Sede di Roma|Via Roma 1|100|Roma|RM|Italia",
			"CLI_01.txt", "Immobiliare Esempio S.r.l.|01234567890|BNCMRA60A01H501X|Bianchi|Mario|Via Verdi 2|00100|Roma|58",
			"ANA_01.txt", "1|5|A|42|20171110|ROSSI MARIO|Italia|Roma|RM|Via Appia 3|00100|RSSMRA80A01H501U|19800101|Roma|1|AB123456|20150101|20250101|Comune di Roma|1|0||P|Venditore|S|N|Impiegato|F1|Nessuna nota|101|150000|Compravendita|Acquisto casa|2\n"
					+ "1|5|B|43|20171112|EDILIZIA SPA|Italia|Milano|MI|Corso Como 1|20100|09876543210|||||||||0||G||S||Costruzioni|F2|Note società|102\n"
					+ "1|5|A|44|20171110|VERDI ANNA|Italia|Napoli|NA|Via Toledo 5|80100|VRDNNA85B41F839X|19850201|Napoli|2|YA765432|20160101|20260101|Questura|2|1||P||N|S|Medico|F3|Note|103\n"
					+ "1|5|A|45|20171101|BIANCO LUCA|Italia|Torino|TO|Via Po 9|10100|BNCLCU70C03L219Z|19700303|Torino|1|CD111111|20140101|20240101|Comune|1|0||P||N|N|Avvocato|F4|Note|104\n"
					+ "1|5|A|42|20171001|ROSSI MARIO|Italia|Roma|RM|Via Vecchia 1|00100|RSSMRA80A01H501U|19800101|Roma|1|AB000000|20100101|20200101|Comune di Roma|1|2|20171110|P||S|N|Impiegato|F1|Rettificata|100",
			"ATT_01.txt", "1|5|3|7|20171101|0|5|42|43|44|45|20171105|0||242|1234567|0|Bonifico|Roma|M|Prima attività|201|101|102|103|104|1\n"
					+ "1|5|3|8|20171108|0|5|44||42||20171113|0||1|250000|0|Assegno|Roma|B|Seconda|202|103||101||0",
			"REPO_DOCS/ANA/000042/documento.pdf", "%PDF-1.4 prova" };

	/**
	 * Takes entry names and their texts in pairs.
	 */
	public static File scrivi(File zip, String... nomiETesti) throws Exception {
		// Closing the stream writes the ZIP's central directory, and the file cannot be read as an
		// archive before that, so the return comes after the block.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// Steps by two; an odd number of arguments makes nomiETesti[i + 1] throw
			// ArrayIndexOutOfBoundsException on the last name.
			for (int i = 0; i < nomiETesti.length; i += 2) {
				byte[] dati = nomiETesti[i + 1].getBytes(StandardCharsets.UTF_8);
				zos.putNextEntry(new ZipEntry(nomiETesti[i]));
				// A directory name such as REPO_DOCS/ stays plain too. Every other entry, even one
				// with empty text, is encrypted, so an empty text still becomes one 16-byte block
				// of PKCS7 padding.
				zos.write(nomiETesti[i].startsWith("REPO_DOCS") ? dati : cifra(dati));
				zos.closeEntry();
			}
		}
		return zip;
	}

	public static byte[] cifra(byte[] dati) throws Exception {
		// A rename of that field makes this throw NoSuchFieldException; get(null) works only
		// because the field is static.
		Field campo = ImportManager.class.getDeclaredField("KEY_DECRYPT_DATA_AUI");
		campo.setAccessible(true);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(((String) campo.get(null)).getBytes("UTF-8"));
		// Using the hex text rather than the raw 16-byte digest doubles the key to 32 bytes,
		// giving AES-256 instead of AES-128.
		BouncyCastleAPI_AES_CBC bc = new BouncyCastleAPI_AES_CBC(new String(Hex.encodeHex(md5)).getBytes("UTF-8"));
		// Without this call the cipher fields are still null and CBCEncrypt fails.
		bc.InitCiphers();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bc.CBCEncrypt(new ByteArrayInputStream(dati), out);
		return out.toByteArray();
	}
}
