/*
 * Keeps a HashMap that can be written whole to, and read whole from, a ".dat" file using Bukkit's
 * object streams. Each constructor fixes the target file and creates the folder and an empty file
 * if they are missing. The file and folder fields are transient, so only the entries are stored.
 * The file is written only when saveToFile is called, and entries are read back only when
 * loadFromFile is called.
 */
package com.gmail.cle.surreal.plugins.chatrangedbo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class StorableHashMap<K,V> extends HashMap<K,V> implements Serializable {
	
	private static final long serialVersionUID = -3535879180214628774L;
	
	private final transient String extension = ".dat";
	private transient File parentFolder;
	private transient File saveFile;
	
	public StorableHashMap(File parentFolder, String fileName) throws IOException { initialise(parentFolder, fileName); }	
	public StorableHashMap(int initialCapacity, File parentFolder, String fileName) throws IOException { super(initialCapacity); initialise(parentFolder, fileName); }
	public StorableHashMap(int initialCapacity, float loadFactor, File parentFolder, String fileName) throws IOException { super(initialCapacity, loadFactor); initialise(parentFolder, fileName); }
	public StorableHashMap(HashMap<K, V> m, File parentFolder, String fileName) throws IOException { super(m); initialise(parentFolder, fileName); }
	
	private void initialise(File parentFolder, String fileName) throws IOException {
		this.parentFolder = parentFolder;
		// For example, the file name "players" gives "players.dat" inside the parent folder.
		this.saveFile = new File(this.parentFolder, fileName + extension);
		createFile();
	}
	
	/**
	 * Returns false when the folder or file cannot be made, and the constructors ignore that
	 * result.
	 */
	public boolean createFile() throws IOException {
		if (!parentFolder.exists()) {
			if (!parentFolder.mkdirs()) {
				return false;
			}
		}
		if (!saveFile.exists()) {
			if (!saveFile.createNewFile()) {
				return false;
			}
		}
		
		return true;
	}
	
	public void loadFromFile() throws FileNotFoundException, IOException, ClassNotFoundException {
		// A freshly created file is empty, so loading then leaves the map as it is instead of
		// failing on a stream with no data.
		if (saveFile.length() > 0) {
			try (
				FileInputStream fileIn = new FileInputStream(saveFile);
				BukkitObjectInputStream objectIn = new BukkitObjectInputStream(fileIn);
			) {
				@SuppressWarnings("unchecked")
				StorableHashMap<K, V> map = (StorableHashMap<K, V>) objectIn.readObject();
				// Entries are replaced, not merged, so keys that are missing from the file are
				// dropped.
				super.clear();
				super.putAll(map);
			}
		}
	}
	
	/**
	 * Opening the output stream truncates the file, so each save replaces the previous snapshot in
	 * full.
	 */
	public void saveToFile() throws FileNotFoundException, IOException {
		try (
			FileOutputStream fileOut = new FileOutputStream(saveFile);
			BukkitObjectOutputStream objectOut = new BukkitObjectOutputStream(fileOut);
		) {
			objectOut.writeObject(this);
		}
	}
}
