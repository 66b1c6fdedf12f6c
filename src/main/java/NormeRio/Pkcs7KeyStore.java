package NormeRio;

import java.io.File;
import java.util.Vector;

/**
 * PKCS#7 container. Could be in Base64 or binary encoding.
 */

public class Pkcs7KeyStore extends KeyStoreBase
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor.
	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	protected Pkcs7KeyStore()
	{
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods.
	/////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Loads the certificates from a P7B file or blob.
	 */
	@Override
	public void load(int storeType, byte[] storage, String password)
	{
		// Store type 11 means storage holds a file path as bytes, which is replaced by the file
		// contents. Code 303 means a missing file and 305 an unreadable one.
		if (storeType == 11)
		{
			String filePath = Convert.bytesToString(storage);
			File file = new File(filePath);
			if (!file.exists())
			{
				throw new CertificateStoreException(303, "Could not open file (" + file.getName() + ").");
			}
			try
			{
				storage = HashUtil.readFile(filePath);
			}
			catch (Exception e)
			{
				throw new CertificateStoreException(305, "Could not read file (" + file.getName() + ").");
			}
		}

		byte[] p7bBegin = Convert.stringToBytes("-----BEGIN PKCS7-----");
		byte[] p7bEnd = Convert.stringToBytes("-----END PKCS7-----");
		// The PKCS7 header is recognised only at offset 0. The Base64 body lies between it and the
		// footer, with line breaks trimmed at both ends.
		if (ArrayUtil.regionMatches(p7bBegin, 0, storage, 0,
			p7bBegin.length))
		{
			int index = p7bBegin.length;
			while (index < storage.length)
			{
				if ((storage[index] == '\r') || (storage[index] == '\n'))
				{
					index++;
					continue;
				}
				break;
			}
			// The footer is searched for in the whole input. Without it the load fails with code
			// 0.
			int endIndex = ArrayUtil.indexOf(storage, p7bEnd);
			if (endIndex < 0)
			{
				throw new CertificateStoreException(0, "Cannot find '-----END PKCS7-----' in the P7B file.");
			}
			// Start just before the footer and step back over CR and LF, so endIndex ends on the
			// last body byte.
			endIndex--;
			while (endIndex >= 0)
			{
				if ((storage[endIndex] == '\r') || (storage[endIndex] == '\n'))
				{
					endIndex--;
					continue;
				}
				break;
			}
			storage = Convert.fromBase64Bytes(Convert.subArray(storage, index, endIndex - index + 1));
		}
		else if (Convert.isText(storage))
		{
			// In text input the SIGNED DATA markers may appear anywhere. All whitespace between
			// them is removed before decoding.
			String text = Convert.bytesToString(storage);
			String beginMarker = "-----BEGIN PKCS #7 SIGNED DATA-----";
			int beginIndex = text.indexOf(beginMarker);
			if (beginIndex >= 0)
			{
				int endIndex = text.indexOf("-----END PKCS #7 SIGNED DATA-----", beginIndex);
				if (endIndex > beginIndex)
				{
					String p7b64 = text.substring(beginIndex + beginMarker.length(), endIndex);
					p7b64 = p7b64.replace("\r", "");
					p7b64 = p7b64.replace("\n", "");
					p7b64 = p7b64.replace("\t", "");
					p7b64 = p7b64.replace(" ", "");
					try
					{
						// If Base64 decoding fails, the original bytes are passed on unchanged.
						storage = Convert.fromBase64(p7b64);
					}
					catch (Exception e)
					{
						// The data is kept as read.
					}
				}
			}
		}

		// Input that matches neither form is parsed as binary.
		loadCertificates(storage);
	}

	/**
	 * Parses the PKCS#7 structure and collects the certificates it contains.
	  * @param data  File contents.
	 */
	private void loadCertificates(byte[] data)
	{
		// Only SignedData content is accepted, otherwise code 271. Certificates are appended to
		// entries without clearing it, each with its path set to its subject.
		Pkcs7Reader reader = new Pkcs7Reader();
		reader.decode(data);
		if (!(reader.contentInfo.content instanceof SignedData))
		{
			throw new CertificateStoreException(271,
					"Blob is not a correct PKCS7 structure.");
		}

		SignedData signedData = (SignedData) reader.contentInfo.content;
		for (int ii = 0; ii < signedData.certificates.size(); ii++)
		{
			FileHashes entry = new FileHashes();
			entry.content = (FileContent) signedData.certificates.get(ii);
			entry.path = getSubject(entry.content);
			entries.add(entry);
		}
		orderChain(entries);
	}

	/**
	 * Sequences the nodes in the certificate chain: issuers are placed before the certificates
	 * they issued.
	 * @param chain    Vector of the certificate entries contained in the PKCS#7 container.
	 */
	private void orderChain(Vector chain)
	{
		// Ignore short and one-element chains.
		if (chain.size() <= 1)
		{
			return;
		}

		// Start from the first certificate and prepend its issuers, then append certificates
		// issued by the list's last one. Example: [leaf, root, intermediate] becomes [root,
		// intermediate, leaf].
		Vector list = new Vector();
		FileHashes entry = (FileHashes) chain.get(0);
		chain.removeElementAt(0);
		list.add(entry);

		for (; ; )
		{
			FileHashes linked = findLinked(entry, chain, true);
			if (linked == null)
			{
				break;
			}
			entry = linked;
			list.insertElementAt(entry, 0);
		}

		entry = (FileHashes) list.get(list.size() - 1);
		for (; ; )
		{
			FileHashes linked = findLinked(entry, chain, false);
			if (linked == null)
			{
				break;
			}
			entry = linked;
			list.add(entry);
		}

		// The chain is rebuilt from list, followed by the entries not reached from the first
		// certificate, in their original order.
		list.addAll(chain);
		chain.clear();
		for (int i = 0; i < list.size(); i++)
		{
			chain.add(list.get(i));
		}
	}

	/**
	 * Searches in the list for the certificate linked to the given certificate and removes it from the list.
	 * @param entry    Certificate entry.
	 * @param list     List of the certificates entries.
	 * @param inverse  If true, searches for the issuer of the entry; otherwise for a certificate issued by it.
	 * @return         Certificate entry.
	 */
	private FileHashes findLinked(FileHashes entry, Vector list, boolean inverse)
	{
		// The match is removed from list, so each certificate is linked at most once. This lets
		// the walks in orderChain end even with self-signed certificates.
		String thisSubject = getSubject(entry.content);
		String thisIssuer = getIssuer(entry.content);

		if (inverse)
		{
			for (int ii = 0; ii < list.size(); ii++)
			{
				FileHashes chainLink = (FileHashes)list.get(ii);
				String chainLinkSubject = getSubject(chainLink.content);
				// Names are compared with exact, case-sensitive equality. The first match in list
				// order wins.
				if (thisIssuer.equals(chainLinkSubject))
				{
					list.removeElementAt(ii);
					return chainLink;
				}
			}
		}
		else
		{
			for (int ii = 0; ii < list.size(); ii++)
			{
				FileHashes chainLink = (FileHashes)list.get(ii);
				String chainLinkIssuer = getIssuer(chainLink.content);
				if (thisSubject.equals(chainLinkIssuer))
				{
					list.removeElementAt(ii);
					return chainLink;
				}
			}
		}

		return null;
	}

	/**
	 *  Finds a certificate in this KeyStore by the given name.
	 * @param certDn  The DN of the certificate.
	 * @param encodedCert   Data that selects a certificate when it equals the encoded certificate.
	 * @return  The record of the certificate.
	 */
	@Override
	public CertificateRecord findCertificate(String certDn, byte[] encodedCert)
	{
		FileHashes result = null;

		// Selects result certificate:
		for (int ii = 0; ii < entries.size(); ii++)
		{
			FileHashes current = (FileHashes)entries.get(ii);
			String subject = getSubject(current.content);
			// certDn must not be null. "*" takes every entry in turn, so the last one wins. Exact
			// or normalized matches replace an earlier choice; substring matches count only while
			// nothing is chosen.
			if (certDn.equals("*"))
			{
				result = current;
			}
			else if (Convert.textEquals(subject, certDn))
			{
				result = current;
			}
			else if (Convert.textEquals(HashUtil.normalize(subject), HashUtil.normalize(certDn)))
			{
				result = current;
			}
			else if (result == null)
			{
				if (subject.toLowerCase().indexOf(certDn.toLowerCase()) > -1)
				{
					result = current;
				}
				else if (HashUtil.normalize(subject).toLowerCase().indexOf(HashUtil.normalize(certDn.toLowerCase())) > -1)
				{
					result = current;
				}
			}

			// An encodedCert equal to the certificate's encoding selects that entry over any name
			// match. A later entry can still replace it.
			if (Convert.bytesEqual(encodedCert, getEncoded(current.content)))
			{
				result = current;
			}
		}

		CertificateRecord record = new CertificateRecord();
		if (result != null)
		{
			// selectedSubject and selectedEntry change only when a certificate is found. Otherwise
			// code 272 is thrown.
			selectedSubject = getSubject(result.content);

			byte[] certBytes = getEncoded(result.content);
			record.setEncoded(certBytes);
			record.setSerialNumber(getSerialNumber(result.content));
			record.setVersion(getVersion(result.content));
			record.setNotBefore(getNotBefore(result.content));
			record.setIssuer(getIssuer(result.content));
			record.setNotAfter(getNotAfter(result.content));
			record.setPath(result.path);
			record.setSignatureAlgorithm(getSignatureAlgorithm(result.content));
			record.setPublicKey(getPublicKey(result.content));
			record.setPublicKeyAlgorithm(getPublicKeyAlgorithm(result.content));
			record.setKeyUsage(getKeyUsage(result.content));
			record.setSubject(selectedSubject);
			record.setExtensions(getExtensions(result.content));
			
			// The digests are taken over the same encoded bytes stored in the record.
			record.setMd5Hash(HashUtil.digest("MD5", certBytes));
			record.setSha1Hash(HashUtil.digest("SHA1", certBytes));
			record.setSha256Hash(HashUtil.digest("SHA256", certBytes));

			record.setFriendlyName(getFriendlyName(result.content));
			
			record.setChecksum(result.checksum);			

			selectedEntry = record.build();
		}
		else
		{
			throw new CertificateStoreException(272,
					"Cannot find specified certificate.");
		}

		return record;
	}
}
