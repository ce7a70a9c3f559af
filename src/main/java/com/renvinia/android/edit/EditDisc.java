/*
 * Editable copy of a Disc. The constructor copies the connect hash, title, storage device and
 * slot, and both matrix strings. It turns each Track into an EditTrack, and uses the given
 * Database for the hash and for each track.
 */
package com.renvinia.android.edit;

import com.renvinia.android.database.Database;
import com.renvinia.android.entity.Disc;
import com.renvinia.android.entity.Track;

import java.util.ArrayList;
import java.util.List;

public class EditDisc {

	String hash;
	String title;
	String storageDevice;
	String storageSlot;
	private String matrixA;
	private String matrixB;

	/**
	 * Created with the object, so both constructors start from an empty list; the Disc constructor
	 * then fills it in the disc's track order.
	 */
	List<EditTrack> tracks = new ArrayList<EditTrack>();

	/**
	 * Leaves every string null and the track list empty.
	 */
	EditDisc() {

	}

	EditDisc(Disc disc, Database database) {
		this.hash = disc.getConnectHash(database);
		this.title = disc.getTitle();
		this.storageDevice = disc.getStorageDeviceString();
		this.storageSlot = disc.getStorageSlot();
		this.matrixA = disc.getMatrixA();
		this.matrixB = disc.getMatrixB();

		List<Track> tracks = disc.getTracks();
		for (Track t : tracks) {
			EditTrack editTrack = new EditTrack(t, database);
			this.tracks.add(editTrack);
		}
	}

	public String getConnectHash() {
		return this.hash;
	}

	public String getMatrixA() {
		return matrixA;
	}

	public String getMatrixB() {
		return matrixB;
	}

	public String getStorageDevice() {
		return storageDevice;
	}

	public String getStorageSlot() {
		return storageSlot;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the list object itself, so changes a caller makes alter this disc's tracks.
	 */
	public List<EditTrack> getTracks() {
		return tracks;
	}

	/**
	 * True once any track reports content. A disc with no tracks, or only empty ones, counts as
	 * empty even if its title or matrix fields are set.
	 */
	public boolean hasContent() {
		for (EditTrack track : this.tracks) {
			if (track.hasContent()) {
				return true;
			}
		}

		return false;
	}

	public void setMatrixA(String mMatrixA) {
		this.matrixA = mMatrixA;
	}

	public void setMatrixB(String mMatrixB) {
		this.matrixB = mMatrixB;
	}
}
