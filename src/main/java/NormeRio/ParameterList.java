package NormeRio;

import java.util.ArrayList;

/** The parameter values of a driver call. */
class ParameterList extends ArrayList<Parameter> {
}
