/*
 * Checks the text of input fields and, on failure, shows a red message on the field through
 * setError; each check returns true only when the text passes. The email, name and password checks
 * reject text that is empty or starts with a space, then apply the platform email pattern, letters
 * and spaces only, or nothing more. isMatch compares two fields and marks the second;
 * isValidMobileNo goes by length alone.
 */
package in.mirivik.common;

import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.widget.EditText;

public class Validation{

	Spanned invalidMessage = Html.fromHtml("<font color='red'>Invalid</font>");
	Spanned nullMessage = Html.fromHtml("<font color='red'>Cannot be Null</font>");
	Spanned spaceMessage = Html.fromHtml("<font color='red'>Cannot starts with space</font>");
	Spanned numericMessage = Html.fromHtml("<font color='red'>Cannot be numeric</font>");
	Spanned notMatchMessage = Html.fromHtml("<font color='red'>Not Match</font>");

	public boolean isValidEmail(EditText edt){
		boolean valid = false;
		String value = edt.getText().toString();
		// Empty text ends with the null message either way, whether it fails here or at the length
		// check below.
		if(value != null && value !="")
		{
			if(value.startsWith(" "))
				edt.setError(spaceMessage);
			else if(value.length() <= 0)
				edt.setError(nullMessage);
			else if(!Patterns.EMAIL_ADDRESS.matcher(value).matches())
				edt.setError(invalidMessage);
			else
				valid = true;

		}
		else
		{
			edt.setError(nullMessage);
		}
		return valid;
	}

	public boolean isValidName(EditText edt)
	{
		boolean valid = false;
		String value = edt.getText().toString();

		if(value != null && value !="")
		{

			if(value.startsWith(" "))
				edt.setError(spaceMessage);
			else if(value.length() <= 0)
				edt.setError(nullMessage);
			else if(!value.matches("[a-zA-Z ]+"))
				edt.setError(numericMessage);
			else
				valid = true;

		}
		else
		{
			edt.setError(nullMessage);
		}
		return valid;
	}

	public boolean isValidPassword(EditText edt)
	{
		boolean valid = false;
		String value = edt.getText().toString();

		if(value != null && value !="")
		{
			if(value.startsWith(" "))
				edt.setError(spaceMessage);
			else if(value.length() <= 0)
				edt.setError(nullMessage);
			else
				valid = true;

		}
		else
		{
			edt.setError(nullMessage);
		}
		return valid;
	}

	public boolean isMatch(EditText edt1, EditText edt2){
		String value1 = edt1.getText().toString();
		String value2 = edt2.getText().toString();

		boolean matched = true;
		// The comparison is exact and case-sensitive; two empty fields count as a match.
		if(!value1.equals(value2))
		{
			edt2.setError(notMatchMessage);
			matched = false;
		}
		return matched;
	}

	public boolean isValidMobileNo(EditText edt)
	{
		boolean valid = false;
		String value = edt.getText().toString();
		if(value != null && value !="")
		{
			if(value.startsWith(" "))
				edt.setError(invalidMessage);
			else if(value.length() <= 0)
				edt.setError(invalidMessage);
			else if(value.length() == 12)
				valid = true;
			else
				edt.setError(invalidMessage);
		}
		else
		{
			edt.setError(invalidMessage);
		}
		return valid;
	}

}
