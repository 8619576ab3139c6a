/*
 * Exercises ProfileInfoProvider's temporary profile without any screens: which fields make
 * checkRequiredFiledTmp return the required-field error, how checkAddressFiledTmp and
 * validRequired list the missing parts of a partly filled address, and a zip format error. setUp
 * only creates a new gateway process and takes the provider instance; nothing is started or
 * closed.
 */
package com.zalroria.rsa.mazda;

import static org.junit.Assert.assertEquals;

import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules registration and vehicles rest on: required fields, addresses, the VIN format. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

	private ProfileInfoProvider provider;

	@Before
	public void setUp() throws Exception {
		Gateway.newProcess();
		provider = ProfileInfoProvider.getProfileInfoInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void nameAndEmailAreRequired() throws Exception {
		PersonInfo person = provider.getPersonInfoTmp();
		// An empty profile fails, a name alone still fails, and an email of a single space counts
		// as missing; the check returns 0 only once both are set.
		assertEquals(R.string.profile_required_error, provider.checkRequiredFiledTmp());
		provider.saveProfileItemDataTemp(person, "Name", "John Smith");
		assertEquals(R.string.profile_required_error, provider.checkRequiredFiledTmp());
		provider.saveProfileItemDataTemp(person, "Email", " ");
		assertEquals(R.string.profile_required_error, provider.checkRequiredFiledTmp());
		provider.saveProfileItemDataTemp(person, "Email", "john@example.com");
		assertEquals(0, provider.checkRequiredFiledTmp());
	}

	@Test
	public void anAddressIsEitherEmptyOrWhole() throws Exception {
		// Addresses with no fields filled produce an empty report.
		assertEquals("", provider.checkAddressFiledTmp());
		// Index 1 is the Work address, as the labels in the report below show.
		Address work = provider.getLocationsTmp().get(1);
		provider.saveProfileItemDataTemp(work, "Zip", "62701");
		// One filled field makes the address partial, so each other required field is listed as a
		// ". Label" line.
		assertEquals(". Work Street Address\n. Work City\n. Work State\n", provider.checkAddressFiledTmp());

		AddtionalAddress other = provider.getAdditionalAddressTmp();
		provider.saveProfileItemDataTemp(other, "City", "Austin");
		// The additional address is labelled Other and lists its name as missing; once NickName is
		// set to School, the labels use it and the name line disappears.
		assertEquals(". Other Name\n. Other Street Address\n. Other State\n. Other Zip Code\n", other.validRequired());
		provider.saveProfileItemDataTemp(other, "NickName", "School");
		assertEquals(". School Street Address\n. School State\n. School Zip Code\n", other.validRequired());
		// A four-digit zip gives zip_error.
		assertEquals("zip_error", work.validFormat("Zip", "6270"));
	}
}
