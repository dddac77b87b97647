/*
 * Reads a zip archive in the constructor and turns its contents into in-memory records. Entries
 * under REPO_DOCS are written to a folder beside the archive. Every other entry is read into
 * memory, decrypted with AES-CBC under a key derived from a fixed string, and parsed line by line
 * as pipe-separated UTF-8 text into per-type lists. For each entry, decryptFile, scanFile and
 * deleteFile run in that order and share the currentFile field. After construction, importa sorts
 * the records, and the find methods scan the lists linearly.
 */
package it.galrelin.classes;

import it.galrelin.enums.FileDaImportare;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Failures during loading are printed rather than thrown, so a constructed instance may hold
 * partly filled lists.
 */
public class ImportManager {
	private File zipToDecode;
	/**
	 * Holds the entry being processed; decryptFile, scanFile and deleteFile all read it, so it
	 * must be set before they run.
	 */
	private FileToDecode currentFile;
	/**
	 * Stays null unless a CLIENTE entry is parsed; each line of that entry overwrites it, so the
	 * last line wins.
	 */
	private Cliente cliente;

	/**
	 * Each list is emptied when scanFile starts a file of its type, so a second entry of the same
	 * type replaces the first one's records instead of adding to them.
	 */
	private ArrayList<Anagrafica> elencoAnagrafiche;
	private ArrayList<Attivita> elencoAttivita;
	private ArrayList<Dipendenza> elencoDipendenze;
	private ArrayList<Valuta> elencoValute;
	private ArrayList<Causale> elencoCausale;
	private ArrayList<TipoDocumento> elencoTipoDocumento;
	private ArrayList<TipoOperatore> elencoTipoOperatore;
	private ArrayList<TipoIdentificazione> elencoTipoIdentificazione;
	private ArrayList<Stato> elencoStati;

	/**
	 * Never used as the key directly: its hex MD5 digest becomes the cipher key in decryptFile,
	 * extractRepoFile and testEncDec.
	 */
	private static final String KEY_DECRYPT_DATA_AUI = "<DECRYPT_KEY>";

	public ImportManager(File zipToDecode) {
		this.zipToDecode = zipToDecode;
		cliente = null;

		// Chunk size for copying entry bytes, used both for the read buffer and for the output
		// buffers.
		int BUFFER = 2048;

		elencoAnagrafiche = new ArrayList<>();
		elencoAttivita = new ArrayList<>();
		elencoDipendenze = new ArrayList<>();
		elencoValute = new ArrayList<>();
		elencoCausale = new ArrayList<>();
		elencoTipoOperatore = new ArrayList<>();
		elencoTipoIdentificazione = new ArrayList<>();
		elencoTipoDocumento = new ArrayList<>();
		elencoStati = new ArrayList<>();

		// The try-with-resources closes the zip streams even when an entry fails. Entry names are
		// decoded as ISO-8859-1.
		try (FileInputStream fis = new FileInputStream(zipToDecode);
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis), Charset.forName("ISO-8859-1"))) {

			BufferedOutputStream dest = null;
			ZipEntry entry;

			File fileRootContainer = zipToDecode.getParentFile().getAbsoluteFile();
			String dataFileName = zipToDecode.getName();
			// Example: an archive "export.zip" gets the folder "export_FILES" beside it; a name
			// not ending in ".zip" is used unchanged.
			if (dataFileName.endsWith(".zip"))
				dataFileName = dataFileName.substring(0, dataFileName.length() - 4) + "_FILES";
			File rootDirRepoDocs = new File(fileRootContainer, dataFileName);
			if (!rootDirRepoDocs.exists())
				rootDirRepoDocs.mkdirs();
			// Checked once, before the loop. If REPO_DOCS already exists, its entries are not
			// written again and fall through to the in-memory branch below.
			boolean alreadyRepoDocsExist = new File(rootDirRepoDocs, "REPO_DOCS").exists();

			while ((entry = zis.getNextEntry()) != null) {
				if (entry.getName().startsWith("REPO_DOCS") && !alreadyRepoDocsExist) {
					// gestione file REPO_DOCS
					int count;
					byte data[] = new byte[BUFFER];

					// The entry name can contain subfolders, so it is resolved against the root
					// folder rather than used as a bare name.
					File currFileRepoDocs = new File(rootDirRepoDocs, entry.getName());
					String entryFileName = currFileRepoDocs.getName();
					String fileName = entryFileName;
					// A name starting with a dot gets a prefix, so ".pdf" becomes "noname.pdf",
					// and an empty name becomes "noname".
					if (fileName.trim().startsWith(".")) {
						fileName = "noname" + fileName;
						currFileRepoDocs = new File(currFileRepoDocs.getParent(), fileName);
					} else if (fileName.trim().length() == 0) {
						fileName = "noname";
						currFileRepoDocs = new File(currFileRepoDocs.getParent(), fileName);
					}
					// A file whose name is taken gets a counter before its extension: "a.pdf"
					// becomes "a-1.pdf". A directory entry keeps its name.
					int idxFileExist = 0;
					// Each pass rebuilds the name from entryFileName, so counters do not pile up:
					// "a.pdf" is tried as "a-1.pdf", then "a-2.pdf", never "a-1-2.pdf". A dot name
					// such as ".pdf" becomes "noname-1.pdf".
					while (!entry.isDirectory() && currFileRepoDocs.exists()) {
						idxFileExist++;
						fileName = entryFileName;
						if (fileName.trim().startsWith("."))
							fileName = "noname-" + idxFileExist + fileName;
						else if (fileName.trim().length() == 0)
							fileName = "noname-" + idxFileExist;
						else {
							String baseName = FilenameUtils.removeExtension(fileName);
							// The substring keeps the extension with its dot, and only the last
							// extension counts: "archive.tar.gz" becomes "archive.tar-1.gz".
							fileName = baseName + "-" + idxFileExist + fileName.substring(baseName.length());
						}
						currFileRepoDocs = new File(currFileRepoDocs.getParent(), fileName);
					}
					// An entry whose resolved path leaves the root folder, such as one containing
					// "../" segments, is skipped and nothing is written for it.
					if (!isInsideDirectory(rootDirRepoDocs, currFileRepoDocs)) {
						System.out.println("Skipping: " + entry);
						continue;
					}
					// A directory entry only creates its folder. A file entry creates the
					// subdirectories named in its path before the file is opened.
					if (entry.isDirectory()) {
						currFileRepoDocs.mkdirs();
						continue;
					}
					// A file entry can arrive before any entry for its folder, so the parent
					// folders are created here.
					currFileRepoDocs.getParentFile().mkdirs();

					FileOutputStream fos = new FileOutputStream(currFileRepoDocs);
					dest = new BufferedOutputStream(fos, BUFFER);
					// ZipInputStream returns -1 at the end of the current entry, so this loop
					// copies exactly one entry.
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();

				} else {

					System.out.println("Extracting: " + entry);
					// Prints the JVM's free heap, which matters here because each entry is held
					// whole in memory.
					System.out.println(Runtime.getRuntime().freeMemory());
					int count;
					byte data[] = new byte[BUFFER];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					dest = new BufferedOutputStream(baos, BUFFER);
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();

					// The FileToDecode built from the entry name supplies the type that the check
					// below and scanFile switch on.
					currentFile = new FileToDecode(entry.getName(), null, baos.toByteArray());
					if (currentFile.getTipo() != FileDaImportare.REPO_DOCS)
						try {
							decryptFile();
							scanFile();
							deleteFile();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	} // ImportManager

	/**
	 * Compares canonical paths, so "..", "." and links are resolved first.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling folder from passing: "/x/a_FILES2/f" does not
		// start with "/x/a_FILES/".
		if (!base.endsWith(File.separator))
			base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public FileToDecode getCurrentFile() {
		return currentFile;
	}

	public void setCurrentFile(FileToDecode currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * These getters return the live lists, so changes made by callers affect later lookups and
	 * importa.
	 */
	public ArrayList<Anagrafica> getElencoAnagrafiche() {
		return elencoAnagrafiche;
	}

	public ArrayList<Attivita> getElencoAttivita() {
		return elencoAttivita;
	}

	public ArrayList<Dipendenza> getElencoDipendenze() {
		return elencoDipendenze;
	}

	public ArrayList<Valuta> getElencoValute() {
		return elencoValute;
	}

	public ArrayList<Stato> getElencoStati() {
		return elencoStati;
	}

	public File getZipToDecode() {
		return zipToDecode;
	}

	public void setZipToDecode(File zipToDecode) {
		this.zipToDecode = zipToDecode;
	}

	public Cliente getCliente() {
		return cliente;
	}

	// ---------------------------------------------------------
	// import degli elementi in ordine
	public boolean importa() throws Exception {
		// ordino le anagrafiche, per data decrescente e per nomeCognome
		Collections.sort(elencoAnagrafiche, new Comparator<Anagrafica>() {
			@Override
			public int compare(Anagrafica p1, Anagrafica p2) {
				// Newest dataIdentificazione first, then name ascending. An empty date field at
				// import leaves the date null, and those rows come after the dated ones.
				int res = Comparator.nullsLast(Comparator.<Date>reverseOrder()).compare(p1.getDataIdentificazione(), p2.getDataIdentificazione());
				if (res == 0)
					return p1.getCognomeNomeRagioneSociale().compareTo(p2.getCognomeNomeRagioneSociale());
				return res;
			}
		});
		// inverso per le attività
		Collections.reverse(elencoAttivita);

		System.out.println("Dimensioni elencoAnagrafiche: " + elencoAnagrafiche.size());

		return true;
	}

	// ---------------------------------------------------------
	// ---------------------------------------------------------
	public void decryptFile() throws Exception {

		// calcolo il md5 della chiave
		byte[] bytesOfPlainKey = KEY_DECRYPT_DATA_AUI.getBytes("UTF-8");
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.reset();
		messageDigest.update(bytesOfPlainKey);
		byte[] resultByte = messageDigest.digest();
		String strPwdKey = new String(Hex.encodeHex(resultByte));

		ByteArrayInputStream fis = new ByteArrayInputStream(currentFile.getFileData());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BouncyCastleAPI_AES_CBC bc = new BouncyCastleAPI_AES_CBC(strPwdKey.getBytes("UTF-8"));
		bc.InitCiphers();
		bc.CBCDecrypt(fis, baos);

		currentFile.setFileData(baos.toByteArray());
	}

	/**
	 * Uses the same key derivation and in-place replacement of currentFile's data as decryptFile.
	 */
	public void extractRepoFile() throws Exception {

		// calcolo il md5 della chiave
		byte[] bytesOfPlainKey = KEY_DECRYPT_DATA_AUI.getBytes("UTF-8");
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.reset();
		messageDigest.update(bytesOfPlainKey);
		byte[] resultByte = messageDigest.digest();
		String strPwdKey = new String(Hex.encodeHex(resultByte));

		ByteArrayInputStream fis = new ByteArrayInputStream(currentFile.getFileData());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BouncyCastleAPI_AES_CBC bc = new BouncyCastleAPI_AES_CBC(strPwdKey.getBytes("UTF-8"));
		bc.InitCiphers();
		bc.CBCDecrypt(fis, baos);

		currentFile.setFileData(baos.toByteArray());
	}

	/**
	 * Encrypts a fixed string and decrypts it again with the same derived key, printing each
	 * stage. Matching plain and decrypted output shows that the key derivation and cipher agree.
	 * The encrypted stage is raw bytes, so its printed text is not readable.
	 */
	public void testEncDec() throws Exception {

		// calcolo il md5 della chiave
		byte[] bytesOfPlainKey = KEY_DECRYPT_DATA_AUI.getBytes("UTF-8");
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.reset();
		messageDigest.update(bytesOfPlainKey);
		byte[] resultByte = messageDigest.digest();
		String strPwdKey = new String(Hex.encodeHex(resultByte));

		String testData = "abcdefghi";
		System.out.println("testData plain=" + testData);
		byte[] encData = null;
		byte[] decData = null;

		{
			ByteArrayInputStream fis = new ByteArrayInputStream(testData.getBytes("UTF-8"));
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BouncyCastleAPI_AES_CBC bc = new BouncyCastleAPI_AES_CBC(strPwdKey.getBytes("UTF-8"));
			bc.InitCiphers();
			bc.CBCEncrypt(fis, baos);

			encData = baos.toByteArray();
			System.out.println("testData[enc]=" + new String(encData, "UTF-8"));
		}

		{
			ByteArrayInputStream fis = new ByteArrayInputStream(encData);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BouncyCastleAPI_AES_CBC bc = new BouncyCastleAPI_AES_CBC(strPwdKey.getBytes("UTF-8"));
			bc.InitCiphers();
			bc.CBCDecrypt(fis, baos);

			decData = baos.toByteArray();
			System.out.println("testData[dec]=" + new String(decData, "UTF-8"));
		}

	}
	// ---------------------------------------------------------
	// ---------------------------------------------------------

	public void scanFile() {
		// Assumes currentFile already holds plaintext, meaning decryptFile has run.
		InputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileInputStream = new ByteArrayInputStream(currentFile.getFileData());
			inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String thisLine;
			// Clears only the target of this file's type before any line is read, so types not in
			// this file keep their data.
			switch (currentFile.getTipo()) {
			case CLIENTE:
				cliente = null;
				break;
			case ANAGRAFICA:
				elencoAnagrafiche.clear();
				break;
			case ATTIVITA:
				elencoAttivita.clear();
				break;
			case DIPENDENZE:
				elencoDipendenze.clear();
				break;
			case VALUTA:
				elencoValute.clear();
				break;
			case CAUSALE:
				elencoCausale.clear();
				break;
			case TIPO_DI_DOCUMENTO:
				elencoTipoDocumento.clear();
				break;
			case TIPO_DI_IDENTIFICAZIONE:
				elencoTipoIdentificazione.clear();
				break;
			case TIPO_DI_OPERATORE:
				elencoTipoOperatore.clear();
				break;
			case STATO:
				elencoStati.clear();
				break;
			default:
				break;
			}
			// Each line becomes one record, except for CLIENTE, where each line overwrites the
			// single client.
			while ((thisLine = bufferedReader.readLine()) != null) {
				// The pipe is escaped because split takes a regex. The limit -1 keeps trailing
				// empty strings, so "1|2||" yields four fields, as the fixed indexes below expect.
				String[] details = thisLine.split("\\|", -1);
				switch (currentFile.getTipo()) {
				case CLIENTE:
					importCliente(details);
					break;
				case ANAGRAFICA:
					importAnagrafica(details);
					break;
				case ATTIVITA:
					importAttivita(details);
					break;
				case DIPENDENZE:
					importDipendenze(details);
					break;
				case VALUTA:
					importValuta(details);
					break;
				case CAUSALE:
					importCausale(details);
					break;
				case TIPO_DI_DOCUMENTO:
					importTipiDocumento(details);
					break;
				case TIPO_DI_IDENTIFICAZIONE:
					importTipiIdentificazione(details);
					break;
				case TIPO_DI_OPERATORE:
					importTipiOperatore(details);
					break;
				case STATO:
					importStati(details);
					break;
				default:
					break;
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		finally {
			IOUtils.closeQuietly(bufferedReader);
			IOUtils.closeQuietly(inputStreamReader);
			IOUtils.closeQuietly(fileInputStream);
		}
	} // scanFile

	/**
	 * Only drops the reference to the in-memory entry; no file on disk is touched. Returns false
	 * when currentFile was already null, otherwise true.
	 */
	private boolean deleteFile() {
		boolean result = false;

		if (currentFile == null) {
			return result;
		}

		try {

			currentFile = null;
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Fields 0 to 29 are required, and a shorter line throws ArrayIndexOutOfBoundsException.
	 * Fields 30 to 33 are read only when the line has exactly 34 fields; any other length ignores
	 * them. Empty numeric fields become -1, and empty dates become null. Dates must be eight
	 * digits, year then month then day.
	 */
	private void importAnagrafica(String[] details) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int tipoOperatore = details[0].trim().equals("") ? -1 : Integer.parseInt(details[0].trim());
		int codiceOperatore = details[1].trim().equals("") ? -1 : Integer.parseInt(details[1].trim());
		String tipoIdentificazione = details[2].trim();
		int codiceCliente = details[3].trim().equals("") ? -1 : Integer.parseInt(details[3].trim());
		Date dataIdentificazione = details[4].trim().equals("") ? null : sdf.parse(details[4].trim());
		String cognomeNomeRagioneSociale = details[5].trim();
		String nazioneResidenza = details[6].trim();
		String comuneResidenza = details[7].trim();
		String provinciaResidenza = details[8].trim();
		String indirizzo = details[9].trim();
		String cap = details[10].trim();
		String codiceFiscale = details[11].trim();
		Date dataNascita = details[12].trim().equals("") ? null : sdf.parse(details[12].trim());
		String comuneNascita = details[13].trim();
		int tipoDocumento = details[14].trim().equals("") ? -1 : Integer.parseInt(details[14].trim());
		String numeroDocumento = details[15].trim();
		Date dataRilascio = details[16].trim().equals("") ? null : sdf.parse(details[16].trim());
		Date dataScadenza = details[17].trim().equals("") ? null : sdf.parse(details[17].trim());
		String autoritaLuogoRilascio = details[18].trim();
		int sesso = details[19].trim().equals("") ? -1 : Integer.parseInt(details[19].trim());
		int codiceStato = details[20].trim().equals("") ? -1 : Integer.parseInt(details[20].trim());
		Date dataRettifica = details[21].trim().equals("") ? null : sdf.parse(details[21].trim());
		String tipoSoggetto = details[22].trim();
		String ruolo = details[23].trim();
		// Gives three states: "S" is true, "N" is false, and anything else, including empty, is
		// null.
		Boolean isTitolareEffettivo = details[24].trim().equals("S") ? new Boolean(true)
				: details[24].trim().equals("N") ? new Boolean(false) : null;
		Boolean isPeP = details[25].trim().equals("S") ? new Boolean(true)
				: details[25].trim().equals("N") ? new Boolean(false) : null;
		String attivitaEconomica = details[26].trim();
		String codiceFascicolo = details[27].trim();
		String note = details[28].trim();
		int idRecord = details[29].trim().equals("") ? -1 : Integer.parseInt(details[29].trim());
		int valoreIncarico = -1;
		String natura_rapporto = "";
		String scopo_rapporto = "";
		// The document count is 0 when the optional fields are absent but -1 when they are present
		// and empty.
		int totAnaDocs = 0;
		if (details.length == 34) {
			valoreIncarico = details[30].trim().equals("") ? -1 : Integer.parseInt(details[30].trim());
			natura_rapporto = details[31].trim();
			scopo_rapporto = details[32].trim();
			totAnaDocs = details[33].trim().equals("") ? -1 : Integer.parseInt(details[33].trim());
		}

		Anagrafica person = new Anagrafica(idRecord, tipoOperatore, codiceOperatore, tipoIdentificazione, codiceCliente,
				dataIdentificazione, cognomeNomeRagioneSociale, nazioneResidenza, comuneResidenza, provinciaResidenza,
				indirizzo, cap, codiceFiscale, dataNascita, comuneNascita, tipoDocumento, numeroDocumento, dataRilascio,
				dataScadenza, autoritaLuogoRilascio, sesso, codiceStato, dataRettifica, tipoSoggetto, ruolo,
				isTitolareEffettivo, isPeP, attivitaEconomica, codiceFascicolo, note, valoreIncarico, natura_rapporto,
				scopo_rapporto, totAnaDocs);
		elencoAnagrafiche.add(person);

	} // importAnagrafica

	/**
	 * Fields 0 to 25 are required. Field 26, the document count, is read only when the line has
	 * exactly 27 fields; otherwise it stays 0, and when present but empty it becomes -1.
	 */
	private void importAttivita(String[] details) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		int tipoOperatore = details[0].trim().equals("") ? -1 : Integer.parseInt(details[0].trim());
		int codiceOperatore = details[1].trim().equals("") ? -1 : Integer.parseInt(details[1].trim());
		int codiceDipendenza = details[2].trim().equals("") ? -1 : Integer.parseInt(details[2].trim());
		int idRegistrazione = details[3].trim().equals("") ? -1 : Integer.parseInt(details[3].trim());
		Date dataIncaricoPrestazione = details[4].trim().equals("") ? null : sdf.parse(details[4].trim());
		int tipoRegistrazione = details[5].trim().equals("") ? -1 : Integer.parseInt(details[5].trim());
		int causale = details[6].trim().equals("") ? -1 : Integer.parseInt(details[6].trim());
		int codiceCliente = details[7].trim().equals("") ? -1 : Integer.parseInt(details[7].trim());
		int codicePerContoDiCliente = details[8].trim().equals("") ? -1 : Integer.parseInt(details[8].trim());
		int codiceSoggetto = details[9].trim().equals("") ? -1 : Integer.parseInt(details[9].trim());
		int codicePerContoDiSoggetto = details[10].trim().equals("") ? -1 : Integer.parseInt(details[10].trim());
		Date dataRegistrazione = details[11].trim().equals("") ? null : sdf.parse(details[11].trim());
		int statoRegistrazione = details[12].trim().equals("") ? -1 : Integer.parseInt(details[12].trim());
		Date dataRettifica = details[13].trim().equals("") ? null : sdf.parse(details[13].trim());

		int divisa = details[14].trim().equals("") ? -1 : Integer.parseInt(details[14].trim());
		// Amounts are parsed as whole ints, so a value such as "12.50" throws
		// NumberFormatException and ends the scan of this file.
		int importo = details[15].trim().equals("") ? -1 : Integer.parseInt(details[15].trim());
		int importoContanti = details[16].trim().equals("") ? -1 : Integer.parseInt(details[16].trim());

		String tipologiaMezziPagamento = details[17].trim();
		String areaGeografica = details[18].trim();
		String rischio = details[19].trim();
		String note = details[20].trim();
		int idRecord = details[21].trim().equals("") ? -1 : Integer.parseInt(details[21].trim());
		int idRCliente = details[22].trim().equals("") ? -1 : Integer.parseInt(details[22].trim());
		int idRPerContoDiCliente = details[23].trim().equals("") ? -1 : Integer.parseInt(details[23].trim());
		int idRCodiceSoggetto = details[24].trim().equals("") ? -1 : Integer.parseInt(details[24].trim());
		int idRPerContoDiSoggetto = details[25].trim().equals("") ? -1 : Integer.parseInt(details[25].trim());
		int totAttDocs = 0;
		if (details.length == 27) {
			totAttDocs = details[26].trim().equals("") ? -1 : Integer.parseInt(details[26].trim());
		}
		Attivita attivita = new Attivita(idRecord, tipoOperatore, codiceOperatore, codiceDipendenza, idRegistrazione,
				dataIncaricoPrestazione, tipoRegistrazione, causale, codiceCliente, codicePerContoDiCliente,
				codiceSoggetto, codicePerContoDiSoggetto, dataRegistrazione, statoRegistrazione, dataRettifica, divisa,
				importo, importoContanti, tipologiaMezziPagamento, areaGeografica, rischio, note, idRCliente,
				idRPerContoDiCliente, idRCodiceSoggetto, idRPerContoDiSoggetto, totAttDocs);
		elencoAttivita.add(attivita);
	} // importAttivita

	private void importValuta(String[] details) throws ParseException {

		// Unlike the record importers, lookup-table importers turn an empty code into 0, not -1.
		int codice = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		String swift = details[1].trim();
		String descrizione = details[2].trim();

		Valuta currency = new Valuta(codice, swift, descrizione);
		elencoValute.add(currency);

	} // importValuta

	private void importDipendenze(String[] details) throws ParseException {

		int tipoOperatore = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		int codiceOperatore = details[1].trim().equals("") ? 0 : Integer.parseInt(details[1].trim());
		int idDipendenza = details[2].trim().equals("") ? 0 : Integer.parseInt(details[2].trim());
		String nomeSede = details[3].trim();
		String indirizzo = details[4].trim();
		// The postcode is stored as an int, so leading zeros are lost: "00100" becomes 100.
		int cap = details[5].trim().equals("") ? 0 : Integer.parseInt(details[5].trim());
		String citta = details[6].trim();
		String provincia = details[7].trim();
		String nazione = details[8].trim();

		Dipendenza dipendenza = new Dipendenza(tipoOperatore, codiceOperatore, idDipendenza, nomeSede, indirizzo, cap,
				citta, provincia, nazione);
		elencoDipendenze.add(dipendenza);

	} // importDipendenze

	private void importCliente(String[] details) throws ParseException {

		String ragioneSociale = details[0].trim();
		// Both branches give the trimmed text, so the field is passed through as is, with an empty
		// field staying empty.
		String partitaIva = details[1].trim().equals("") ? "" : details[1].trim();
		String codiceFiscale = details[2].trim();
		String cognome = details[3].trim();
		String nome = details[4].trim();
		String indirizzo = details[5].trim();
		String cap = details[6].trim().equals("") ? "" : details[6].trim();
		String localita = details[7].trim();
		// The province is parsed as a number; a letter code such as "RM" would throw
		// NumberFormatException.
		int provincia = details[8].trim().equals("") ? 0 : Integer.parseInt(details[8].trim());

		cliente = new Cliente(ragioneSociale, partitaIva, codiceFiscale, cognome, nome, indirizzo, cap, localita,
				provincia);

	} // importCliente

	private void importCausale(String[] details) throws ParseException {

		int tipoOperatore = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		int codiceOperatore = details[1].trim().equals("") ? 0 : Integer.parseInt(details[1].trim());
		String descrizione = details[2].trim();

		// findCausaleByCode later matches on the codiceOperatore value, not on tipoOperatore.
		Causale causa = new Causale(tipoOperatore, codiceOperatore, descrizione);
		elencoCausale.add(causa);

	} // importCausale

	private void importTipiIdentificazione(String[] details) throws ParseException {

		int id = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		String code = details[1].trim();
		String descrizione = details[2].trim();

		TipoIdentificazione tipoIde = new TipoIdentificazione(id, code, descrizione);
		elencoTipoIdentificazione.add(tipoIde);

	} // importTipiIdentificazione

	private void importTipiOperatore(String[] details) throws ParseException {

		int code = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		String descrizione = details[1].trim();
		TipoOperatore tipoOpe = new TipoOperatore(code, descrizione);
		elencoTipoOperatore.add(tipoOpe);

	} // importTipiOperatore

	private void importTipiDocumento(String[] details) throws ParseException {

		int code = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		String descrizione = details[1].trim();
		TipoDocumento tipoDoc = new TipoDocumento(code, descrizione);
		elencoTipoDocumento.add(tipoDoc);

	} // importTipiDocumento

	private void importStati(String[] details) throws ParseException {

		int code = details[0].trim().equals("") ? 0 : Integer.parseInt(details[0].trim());
		String descrizione = details[1].trim();
		Stato stato = new Stato(code, descrizione);
		elencoStati.add(stato);

	} // importStati

	/**
	 * Like the other single-result finders below, scans in list order, returns the first match,
	 * and returns null when none matches.
	 */
	public Stato findStatoByCode(int code) {
		for (Stato stato : elencoStati) {
			if (stato.getCode() == code)
				return stato;
		}
		return null;
	}

	public TipoDocumento findTipoDocumentoByCode(int code) {
		for (TipoDocumento tipo : elencoTipoDocumento) {
			if (tipo.getCode() == code)
				return tipo;
		}
		return null;
	}

	public Dipendenza findDipendenzaByCode(int code) {
		for (Dipendenza dip : elencoDipendenze) {
			if (dip.getIdDipendenza() == code)
				return dip;
		}
		return null;
	}

	public Causale findCausaleByCode(int code) {
		for (Causale cau : elencoCausale) {
			if (cau.getCodiceOperatore() == code)
				return cau;
		}
		return null;
	}

	public Valuta findValutaByCode(int code) {
		for (Valuta currency : elencoValute) {
			if (currency.getCodice() == code)
				return currency;
		}
		return null;
	}

	/**
	 * Compares with equals on the trimmed text, so case and inner spaces must match exactly.
	 */
	public TipoIdentificazione findTipoIdentificazioneByCode(String code) {
		for (TipoIdentificazione tipo : elencoTipoIdentificazione) {
			if (tipo.getCode().equals(code))
				return tipo;
		}
		return null;
	}

	public TipoOperatore findTipoOperatoreByCode(int code) {
		for (TipoOperatore tipo : elencoTipoOperatore) {
			if (tipo.getCode() == code)
				return tipo;
		}
		return null;
	}

	// crea e restituisci un array di anagrafiche in base al codiceCliente
	public ArrayList<Anagrafica> findAnagraficaByCodiceCliente(int codiceCliente, boolean onlyAttiva) {
		ArrayList<Anagrafica> result = new ArrayList<>();
		for (Anagrafica persona : elencoAnagrafiche) {
			if (persona.getCodiceCliente() == codiceCliente) {
				if (!onlyAttiva)
					result.add(persona);
				else if (onlyAttiva && (persona.getCodiceStato() == 0 || persona.getCodiceStato() == 1))
					result.add(persona);
			}
		}
		return result;
	}

	/**
	 * Returns a list because the scan does not assume idRecord is unique; an empty list means no
	 * match.
	 */
	public ArrayList<Anagrafica> findAnagraficaByIdRecord(int idRecord) {
		ArrayList<Anagrafica> result = new ArrayList<>();
		for (Anagrafica persona : elencoAnagrafiche) {
			if (persona.getIdRecord() == idRecord)
				result.add(persona);
		}
		return result;
	}

	/**
	 * The loop does not stop at a match, so the last match in list order is returned; after
	 * importa has reversed the list, that is the earliest matching line in the file.
	 */
	public Attivita findAttivitaById(int idRegistrazione) {
		Attivita result = null;
		for (Attivita attivita : elencoAttivita) {
			if (attivita.getIdRegistrazione() == idRegistrazione)
				result = attivita;
		}
		return result;
	}

	/**
	 * Follows the same last-match rule as findAttivitaById.
	 */
	public Attivita findAttivitaByIdRecord(int idRecord) {
		Attivita result = null;
		for (Attivita attivita : elencoAttivita) {
			if (attivita.getIdRecord() == idRecord)
				result = attivita;
		}
		return result;
	}

	/**
	 * Returns the list's last element. After importa, that is the first activity line in the file;
	 * before it, the last one. Returns null when the list is empty.
	 */
	public Attivita getFirstAttivita() {
		if (elencoAttivita != null && elencoAttivita.size() > 0) {
			return elencoAttivita.get(elencoAttivita.size() - 1);
		} else
			return null;
	}

	/**
	 * Returns index 0, the mirror of getFirstAttivita, so its meaning also flips depending on
	 * whether importa has run.
	 */
	public Attivita getLastAttivita() {
		if (elencoAttivita != null && elencoAttivita.size() > 0) {
			return elencoAttivita.get(0);
		} else
			return null;
	}

}
